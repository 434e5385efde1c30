// Stand-in for the beauty renderer's RGBA-to-I420 GPU filter: no GPU here, so init succeeds and
// draw does nothing.
package filter;

public class RgbaToI420Filter {
    public boolean init() {
        return true;
    }

    public void setSize(int width, int height) {
    }

    public void draw(int textureId) {
    }

    public void destroy() {
    }
}
