// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): holder of the room-disconnect listener type that ILVLiveRoomOption takes.
package com.tencent.ilivesdk.core;

public class ILiveRoomOption {

    /**
     * Told when the cloud drops this member from the room.
     */
    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int errCode, String errMsg);
    }
}
