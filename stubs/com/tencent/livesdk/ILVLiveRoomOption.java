// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): how to create or join a room (whose room, role, camera and microphone at entry). Camera
// and microphone are on at entry unless turned off here.
package com.tencent.livesdk;

import com.tencent.ilivesdk.core.ILiveRoomOption;

public class ILVLiveRoomOption {
    private final String hostId;
    private ILiveRoomOption.onRoomDisconnectListener roomDisconnectListener;
    private int videoMode;
    private String controlRole;
    private long authBits;
    private int videoRecvMode;
    private boolean autoCamera = true;
    private boolean autoMic = true;

    public ILVLiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public ILVLiveRoomOption roomDisconnectListener(ILiveRoomOption.onRoomDisconnectListener listener) {
        roomDisconnectListener = listener;
        return this;
    }

    public ILVLiveRoomOption videoMode(int mode) {
        videoMode = mode;
        return this;
    }

    public ILVLiveRoomOption controlRole(String role) {
        controlRole = role;
        return this;
    }

    public ILVLiveRoomOption authBits(long bits) {
        authBits = bits;
        return this;
    }

    public ILVLiveRoomOption videoRecvMode(int mode) {
        videoRecvMode = mode;
        return this;
    }

    public ILVLiveRoomOption autoCamera(boolean enable) {
        autoCamera = enable;
        return this;
    }

    public ILVLiveRoomOption autoMic(boolean enable) {
        autoMic = enable;
        return this;
    }

    public String getHostId() {
        return hostId;
    }

    public boolean isAutoCamera() {
        return autoCamera;
    }

    public boolean isAutoMic() {
        return autoMic;
    }

    @Override
    public String toString() {
        return "host " + hostId + ", role " + controlRole + ", auth " + authBits + ", video mode "
                + videoMode + "/" + videoRecvMode + ", camera " + autoCamera + ", mic " + autoMic;
    }
}
