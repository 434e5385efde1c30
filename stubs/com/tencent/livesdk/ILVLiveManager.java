// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): the live module. It keeps the config, the current room (createRoom/joinRoom fail through
// onError when nobody is logged in, else record the room and succeed; quitRoom clears it) and the
// video view. A custom command goes to the cloud, which here means it is kept in the list of the
// last commands sent, with the sender's profile; commands from others arrive on the config's
// message listener.
package com.tencent.livesdk;

import android.util.Log;

import com.tencent.TIMManager;
import com.tencent.TIMUserProfile;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.List;

public class ILVLiveManager {
    private static final String TAG = "ILVLiveManager";
    private static final String MODULE = "ILVLive";
    private static final int ERR_INVALID_PARAM = -1;
    private static final int ERR_NOT_LOGGED_IN = -2;
    private static final int MAX_SENT = 100;

    /**
     * A custom command as it went to the cloud. toUserId is null for a command to the room;
     * room is the room the sender was in (0 for none).
     */
    public static class SentCommand {
        public final int cmd;
        public final String param;
        public final String toUserId;
        public final int room;
        public final TIMUserProfile sender;

        public SentCommand(int cmd, String param, String toUserId, int room, TIMUserProfile sender) {
            this.cmd = cmd;
            this.param = param;
            this.toUserId = toUserId;
            this.room = room;
            this.sender = sender;
        }
    }

    private static ILVLiveManager instance;

    private ILVLiveConfig config;
    private AVRootView avVideoView;
    private int currentRoom;
    private final List<SentCommand> sentCommands = new ArrayList<>();

    public static synchronized ILVLiveManager getInstance() {
        if (instance == null) {
            instance = new ILVLiveManager();
        }
        return instance;
    }

    public synchronized void init(ILVLiveConfig config) {
        this.config = config;
    }

    public synchronized ILVLiveConfig getConfig() {
        return config;
    }

    public void setAvVideoView(AVRootView view) {
        synchronized (this) {
            avVideoView = view;
        }
        if (view != null) {
            view.initSubViews();
        }
    }

    public synchronized AVRootView getAvVideoView() {
        return avVideoView;
    }

    /**
     * The room this user is in; 0 for none.
     */
    public synchronized int getCurrentRoom() {
        return currentRoom;
    }

    public void createRoom(int roomNum, ILVLiveRoomOption option, ILiveCallBack callBack) {
        enterRoom(roomNum, option, callBack, true);
    }

    public void joinRoom(int roomNum, ILVLiveRoomOption option, ILiveCallBack callBack) {
        enterRoom(roomNum, option, callBack, false);
    }

    private void enterRoom(int roomNum, ILVLiveRoomOption option, ILiveCallBack callBack, boolean host) {
        if (ILiveLoginManager.getInstance().getMyUserId() == null) {
            if (callBack != null) {
                callBack.onError(MODULE, ERR_NOT_LOGGED_IN, "not logged in");
            }
            return;
        }
        if (roomNum <= 0 || option == null) {
            if (callBack != null) {
                callBack.onError(MODULE, ERR_INVALID_PARAM, "invalid room " + roomNum);
            }
            return;
        }
        leaveRoom();
        synchronized (this) {
            currentRoom = roomNum;
        }
        Log.i(TAG, (host ? "created room " : "joined room ") + roomNum + ": " + option);
        AVRootView view = getAvVideoView();
        if (!host && view != null) {
            // The host's video shows first.
            view.showVideo(option.getHostId());
        }
        ILiveRoomManager.getInstance().enableCamera(option.isAutoCamera());
        ILiveRoomManager.getInstance().enableMic(option.isAutoMic());
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    /**
     * callBack may be null.
     */
    public void quitRoom(ILiveCallBack callBack) {
        leaveRoom();
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    private void leaveRoom() {
        ILiveRoomManager.getInstance().enableCamera(false);
        ILiveRoomManager.getInstance().enableMic(false);
        AVRootView view = getAvVideoView();
        if (view != null) {
            view.closeVideo(null);
        }
        synchronized (this) {
            currentRoom = 0;
        }
    }

    /**
     * Sends a custom command to one user, or to the current room when toUserId is null. Returns
     * false when nobody is logged in, or for a room command outside a room.
     */
    public boolean sendCustomCmd(int cmd, String param, String toUserId) {
        TIMUserProfile sender = TIMManager.getInstance().getSelfProfile();
        if (sender == null) {
            Log.w(TAG, "command " + cmd + " not sent: not logged in");
            return false;
        }
        synchronized (this) {
            if (toUserId == null && currentRoom == 0) {
                Log.w(TAG, "command " + cmd + " not sent: not in a room");
                return false;
            }
            sentCommands.add(new SentCommand(cmd, param, toUserId, currentRoom, sender));
            if (sentCommands.size() > MAX_SENT) {
                sentCommands.remove(0);
            }
        }
        Log.i(TAG, "command " + cmd + " sent to " + (toUserId == null ? "room " + currentRoom : toUserId));
        return true;
    }

    /**
     * The last commands sent, oldest first.
     */
    public synchronized List<SentCommand> getSentCommands() {
        return new ArrayList<>(sentCommands);
    }
}
