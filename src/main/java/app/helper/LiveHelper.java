package app.helper;

import android.content.Context;

import com.soltavel.live.utils.LogUtils;
import com.tencent.TIMUserProfile;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.livesdk.ILVLiveManager;

import app.live.MessageDispatcher;
import app.live.callback.ChatMessageListener;

/**
 * The live room's commands and this member's camera and microphone. Commands carry the sender's
 * id, nickname and picture (the SDK attaches the profile). Commands from others arrive through
 * MessageDispatcher: 1 (a member entered) and 2 (a member left) go to the listener, unless this
 * side is leaving; 2051 (the invitee starts) puts this side on camera too.
 */
public class LiveHelper {
    private static final String TAG = "LiveHelper";
    public static final int CMD_MEMBER_ENTER = 1;
    public static final int CMD_MEMBER_EXIT = 2;
    public static final int CMD_INVITE_START = 2051;

    private ChatMessageListener listener;
    private boolean leaving;
    private boolean resumeCamera;
    private boolean resumeMic;

    public LiveHelper(Context context, ChatMessageListener listener) {
        this.listener = listener;
        MessageDispatcher.getInstance().setLiveHelper(this);
    }

    /**
     * Sends the command to the current room.
     */
    public void sendCommand(int cmd, String param) {
        sendCommand(cmd, param, null);
    }

    /**
     * Sends the command to one member (null: the current room).
     */
    public void sendCommand(int cmd, String param, String toUserId) {
        boolean sent = ILVLiveManager.getInstance().sendCustomCmd(cmd, param, toUserId);
        LogUtils.log(TAG, "sendCommand " + cmd + " to " + (toUserId == null ? "room" : toUserId) + ": " + sent);
    }

    public void setLeaving(boolean leaving) {
        this.leaving = leaving;
    }

    /**
     * Turns this member's camera and microphone on in the room.
     */
    public void start() {
        ILiveRoomManager roomManager = ILiveRoomManager.getInstance();
        roomManager.enableCamera(true);
        roomManager.enableMic(true);
    }

    /**
     * Turns camera and microphone off, remembering which were on for resume.
     */
    public void pause() {
        ILiveRoomManager roomManager = ILiveRoomManager.getInstance();
        if (roomManager.isCameraOn() || roomManager.isMicOn()) {
            resumeCamera = roomManager.isCameraOn();
            resumeMic = roomManager.isMicOn();
            roomManager.enableCamera(false);
            roomManager.enableMic(false);
        }
    }

    public void resume() {
        ILiveRoomManager roomManager = ILiveRoomManager.getInstance();
        if (resumeCamera) {
            roomManager.enableCamera(true);
        }
        if (resumeMic) {
            roomManager.enableMic(true);
        }
        resumeCamera = false;
        resumeMic = false;
    }

    public void destroy() {
        MessageDispatcher.getInstance().removeLiveHelper(this);
        listener = null;
    }

    /**
     * A command from another member of the room, passed on by MessageDispatcher.
     */
    public void onCustomCmd(int cmd, String param, TIMUserProfile sender) {
        if (leaving || listener == null) {
            return;
        }
        switch (cmd) {
            case CMD_MEMBER_ENTER:
                listener.onMemberJoin(sender.getIdentifier(), sender.getNickName(), sender.getFaceUrl());
                break;
            case CMD_MEMBER_EXIT:
                listener.onMemberQuit(sender.getIdentifier(), sender.getNickName());
                break;
            case CMD_INVITE_START:
                start();
                break;
            default:
                LogUtils.log(TAG, "command " + cmd + " ignored");
                break;
        }
    }
}
