// Stand-in for the beauty renderer's smoothing/whitening GPU filter: no GPU here, so init
// succeeds, the levels are ignored and drawToTexture hands on the texture id it gets.
package beauty;

public class BeautyFilter {
    public boolean init(int width, int height) {
        return true;
    }

    public void setSmoothLevel(int level) {
    }

    public void setWhitenLevel(int level) {
    }

    public void setToneLevel(int level) {
    }

    public int drawToTexture(int textureId) {
        return textureId;
    }

    public void destroy() {
    }
}
