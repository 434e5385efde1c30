package com.tencent.ilivefilter.render;

/**
 * Frame size and output format for RenderThread.initEgl.
 */
public class RenderParams {
    public int width;
    public int height;
    public int format;
}
