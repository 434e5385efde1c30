// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): the live module's settings. It keeps the listener that custom commands from other users
// arrive on; the cloud calls it, so a test plays the cloud through getMessageListener().
package com.tencent.livesdk;

import com.tencent.TIMUserProfile;

public class ILVLiveConfig {

    /**
     * Receives the custom commands other users send: to this user (toRoom false) or to the room
     * this user is in (toRoom true). sender is the sender's profile.
     */
    public interface ILVLiveMsgListener {
        void onNewCustomMsg(int cmd, String param, TIMUserProfile sender, boolean toRoom);
    }

    private ILVLiveMsgListener messageListener;

    public ILVLiveConfig messageListener(ILVLiveMsgListener listener) {
        messageListener = listener;
        return this;
    }

    public ILVLiveMsgListener getMessageListener() {
        return messageListener;
    }
}
