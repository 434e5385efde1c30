/*
 * Global live settings: getSdkAppId returns a fixed app id regardless of its flag, and the
 * volatile static fields hold video, audio and recording parameters that any thread may change and
 * read.
 */
package com.soltavel.live.utils;

public class LiveConfig {
    public static int getSdkAppId(boolean isAccTest){
        return 1400021340;
    }

    public static volatile String yuvPath = "/sdcard/123.yuv";
    public static volatile int videoWidth = 320;
    public static volatile int videoHeight = 240;
    public static volatile int orientation = 0;
    public static volatile String recordPath = "/sdcard/123";
    public static volatile String audioName = "1.pcm";
    public static volatile String audioPath = "1.pcm";
    public static volatile int sampleRate = 16000;
    public static volatile int channelCount = 1;
    public static volatile long startTime = 0;
}
