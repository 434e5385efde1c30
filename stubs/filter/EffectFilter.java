// Stand-in for the beauty renderer's effect GPU filter: no GPU here, so drawToTexture hands on
// the texture id it gets.
package filter;

public class EffectFilter {
    public int drawToTexture(int textureId) {
        return textureId;
    }

    public void destroy() {
    }
}
