// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): this member's camera and microphone in the current room, and the paused state. Camera
// and microphone go on only inside a room; an open camera shows this member's video in the
// AVRootView given to ILVLiveManager.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.livesdk.ILVLiveManager;

public class ILiveRoomManager {
    private static ILiveRoomManager instance;

    private boolean paused;
    private boolean cameraOn;
    private boolean micOn;

    public static synchronized ILiveRoomManager getInstance() {
        if (instance == null) {
            instance = new ILiveRoomManager();
        }
        return instance;
    }

    public synchronized void onResume() {
        paused = false;
    }

    public synchronized void onPause() {
        paused = true;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    /**
     * Returns false when asked to turn the camera on outside a room.
     */
    public boolean enableCamera(boolean enable) {
        ILVLiveManager live = ILVLiveManager.getInstance();
        if (enable && live.getCurrentRoom() == 0) {
            return false;
        }
        synchronized (this) {
            cameraOn = enable;
        }
        AVRootView rootView = live.getAvVideoView();
        String me = ILiveLoginManager.getInstance().getMyUserId();
        if (rootView != null && me != null) {
            if (enable) {
                rootView.showVideo(me);
            } else {
                rootView.closeVideo(me);
            }
        }
        return true;
    }

    public synchronized boolean isCameraOn() {
        return cameraOn;
    }

    /**
     * Returns false when asked to turn the microphone on outside a room.
     */
    public boolean enableMic(boolean enable) {
        if (enable && ILVLiveManager.getInstance().getCurrentRoom() == 0) {
            return false;
        }
        synchronized (this) {
            micOn = enable;
        }
        return true;
    }

    public synchronized boolean isMicOn() {
        return micOn;
    }
}
