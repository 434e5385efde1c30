// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): the video controller. It keeps the beauty and whiten levels (0..100) and the local frame
// callback; a test plays the camera by handing a VideoFrame to getLocalVideoPreProcessCallback().
package com.tencent.av.sdk;

public class AVVideoCtrl {

    /**
     * Called with every local camera frame before it is sent; it may change the frame's data.
     */
    public interface LocalVideoPreProcessCallback {
        void onFrameReceive(VideoFrame frame);
    }

    /**
     * One camera frame (YUV data of dataLen bytes).
     */
    public static class VideoFrame {
        public byte[] data;
        public int dataLen;
        public int width;
        public int height;
        public int srcType;
    }

    private LocalVideoPreProcessCallback preProcessCallback;
    private int beauty;
    private int white;

    public synchronized void setLocalVideoPreProcessCallback(LocalVideoPreProcessCallback callback) {
        preProcessCallback = callback;
    }

    public synchronized LocalVideoPreProcessCallback getLocalVideoPreProcessCallback() {
        return preProcessCallback;
    }

    public synchronized void setBeauty(int level) {
        beauty = level;
    }

    public synchronized int getBeauty() {
        return beauty;
    }

    public synchronized void setWhite(int level) {
        white = level;
    }

    public synchronized int getWhite() {
        return white;
    }
}
