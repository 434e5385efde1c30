package com.tencent.ilivefilter;

import android.content.Context;

import com.tencent.ilivefilter.render.RenderParams;
import com.tencent.ilivefilter.render.RenderThread;

/**
 * Runs camera frames through the beauty render chain of a RenderThread. The result is read back
 * into the frame's own buffer.
 */
public class TILFilter {
    private final RenderThread renderThread;
    private int width;
    private int height;

    public TILFilter(Context context) {
        // RenderThread starts itself.
        renderThread = new RenderThread(context);
    }

    /**
     * One camera frame (YUV, len bytes). A new frame size sets the render chain up again first.
     */
    public void processData(byte[] data, int len, int width, int height, int srcType) {
        if (data == null || width <= 0 || height <= 0 || Math.min(len, data.length) < width * height * 3 / 2) {
            return;
        }
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            RenderParams params = new RenderParams();
            params.width = width;
            params.height = height;
            params.format = srcType;
            renderThread.initEgl(params);
            renderThread.resetFrameFlag();
        }
        renderThread.setPixelBuffer(data);
        renderThread.queueYuvFrame(data);
        renderThread.renderFrame();
    }

    /**
     * The chosen filter, passed on as the effect strength (0: none).
     */
    public void setFilter(int filter) {
        renderThread.setEffectStrength(filter);
    }
}
