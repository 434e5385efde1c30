package app.live.callback;

public interface PlaybackCallback {
    /**
     * 用于取得当前播放进度
     */
    long getDuration();

    /**
     * The server has ended the live (heartbeat status 101).
     */
    void closeLive(boolean close);
}
