// Stand-in for the beauty renderer's GLES helpers: reports GLES 2 (so no pixel-buffer readback is
// attempted) and hands out buffer ids without calling GL.
package filter;

import java.util.concurrent.atomic.AtomicInteger;

public final class GlesUtil {
    private static final AtomicInteger nextBufferId = new AtomicInteger(1);

    private GlesUtil() {
    }

    public static int getGlVersion() {
        return 2;
    }

    /** Puts a fresh, positive id in ids[0]. */
    public static void createPixelBuffer(int width, int height, int[] ids) {
        ids[0] = nextBufferId.getAndIncrement();
    }
}
