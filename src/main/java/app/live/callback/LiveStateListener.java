package app.live.callback;

import com.soltavel.live.model.LiveInfoJson;

public interface LiveStateListener {
    /**
     * 直播开始，结束
     */
    void onStateChanged(int state, boolean online);

    /**
     * Variant of onStateChanged that also receives a LiveInfoJson.
     */
    void onStateChangedWithInfo(int state, boolean online,LiveInfoJson liveInfoJson);
}
