// Stand-in for the beauty renderer's YUV-to-RGBA GPU filter: no GPU here, so nothing is drawn;
// init succeeds and drawToTexture hands on the texture id it gets.
package filter;

public class YuvToRgbaFilter {
    public YuvToRgbaFilter(int outputFormat) {
    }

    public void setFlip(boolean flip) {
    }

    public boolean init() {
        return true;
    }

    public void setSize(int width, int height) {
    }

    public void setYuvData(byte[] yuv) {
    }

    public int drawToTexture(int textureId) {
        return textureId;
    }

    public void destroy() {
    }
}
