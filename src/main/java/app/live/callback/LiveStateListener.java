package app.live.callback;

import com.soltavel.live.model.LiveInfoJson;

public interface LiveStateListener {
    /**
     * 直播开始，结束
     */
    void onEnterRoomComplete(int idStatus, boolean succeeded);

    /**
     * The room was left: quit, disconnected, or a create or join that failed.
     */
    void onQuitRoomComplete(int idStatus, boolean succeeded,LiveInfoJson liveInfoJson);
}
