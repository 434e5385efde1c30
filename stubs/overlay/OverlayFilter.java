// Stand-in for the beauty renderer's bitmap-overlay GPU filter: no GPU here, so init succeeds and
// drawToTexture hands on the texture id it gets.
package overlay;

import android.graphics.Bitmap;

public class OverlayFilter {
    public OverlayFilter(Bitmap overlay) {
    }

    public boolean init() {
        return true;
    }

    public void setFlip(boolean flip) {
    }

    public void setSize(int width, int height) {
    }

    public void setAlpha(float alpha) {
    }

    public int drawToTexture(int textureId) {
        return textureId;
    }

    public void destroy() {
    }
}
