package app.live.callback;

public interface PlaybackCallback {
    /**
     * 用于取得当前播放进度
     */
    long getDuration();

    /**
     * Takes the desired state: true pauses, false resumes.
     */
    void setPaused(boolean paused);
}
