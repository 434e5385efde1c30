// Stand-in for the beauty renderer's native readback library loader and its JNI entry points: the
// native library is not available, so loading does nothing and the readback calls report success
// without touching GL or the buffers.
package com.tencent.ilivefilter;

public final class NativeLoad {
    private NativeLoad() {
    }

    public static void ensureLoaded() {
    }

    public static boolean nativeGlReadPixsFromQueue(int width, int height, byte[] out) {
        return true;
    }

    public static boolean nativeGlReadPixs(int width, int height, byte[] out) {
        return true;
    }

    public static boolean nativeGlMapBufferToQueue(int width, int height, int flag) {
        return true;
    }

    public static boolean nativeGlReadPixsToQueue(int width, int height) {
        return true;
    }

    public static void nativeDeleteYuv2Yuv() {
    }

    public static void nativeClearQueue() {
    }
}
