/*
 * Enters, leaves and watches a live room through the live SDK and reports each outcome to a
 * LiveStateListener. enterRoom creates a room when the stored user info says this user creates
 * one, and otherwise joins the current host's room; both paths register this object as the
 * disconnect listener. Entry success reaches onEnterRoomComplete, while quitting, a disconnect and
 * any entry error all reach onQuitRoomComplete with the user's id status. Every report first
 * checks the listener, so callbacks arriving after release do nothing.
 */
package app.helper;

import android.content.Context;

import com.soltavel.live.model.CurLiveInfo;
import com.soltavel.live.model.MySelfInfo;
import com.soltavel.live.utils.LogUtils;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVLiveRoomOption;

import app.live.BasePresenter;
import app.live.UserStateManager;
import app.live.callback.LiveStateListener;

public class EnterLiveHelper extends BasePresenter implements ILiveRoomOption.onRoomDisconnectListener {
    private final String tag = "NewEnterLiveHelper";
    public Context context;
    private LiveStateListener listener;

    public EnterLiveHelper(Context context, LiveStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The listener is nulled before leaving, so the room exit started here with no callback, and
     * any later disconnect or pending entry callback, report to no one.
     */
    public void release() {
        listener = null;
        context = null;
        ILVLiveManager.getInstance().quitRoom(null);
    }

    //主播，观众创建房间，加入房间
    public void enterRoom() {
        if (MySelfInfo.getInstance().isCreateRoom()) { //主播创建房间
            createRoom();
        } else { //观众加入房间
            joinRoom();
        }
    }

    public void quitRoom() {
        // Success and error both report the room as left with the same arguments. Only success
        // also resets the current request count to 0.
        ILVLiveManager.getInstance().quitRoom(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtils.error(tag, "ILVB-SXB|quitRoom->success");
                CurLiveInfo.setCurrentRequestCount(0);
                if (listener != null) {
                    listener.onQuitRoomComplete(MySelfInfo.getInstance().getIdStatus(), true, null);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtils.error(tag, "ILVB-SXB|quitRoom->failed:" + module + "|" + errCode + "|" + errMsg);
                if (listener != null) {
                    listener.onQuitRoomComplete(MySelfInfo.getInstance().getIdStatus(), true, null);
                }
            }
        });
    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
        // A dropped connection is reported the same way as a finished quit.
        if (listener != null) {
            listener.onQuitRoomComplete(MySelfInfo.getInstance().getIdStatus(), true, null);
        }
    }

    //使用iLiveSDK创建房间
    private void createRoom() {
        // The host option uses this user's own id and the host control role, and the room number
        // also comes from this user's stored info.
        ILVLiveRoomOption hostOption = new ILVLiveRoomOption(MySelfInfo.getInstance().getId())
                .roomDisconnectListener(this)
                .videoMode(0)
                .controlRole("hdefault")//角色设置
                .authBits(-1L)//权限设置
                .videoRecvMode(1);
        ILVLiveManager.getInstance().createRoom(MySelfInfo.getInstance().getMyRoomNum(), hostOption, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ILiveLog.d(tag, "ILVB-SXB|startEnterRoom->create room sucess");
                if (listener != null) {
                    // Success reports through onEnterRoomComplete, while every failure path uses
                    // onQuitRoomComplete.
                    listener.onEnterRoomComplete(MySelfInfo.getInstance().getIdStatus(), true);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveLog.d(tag, "ILVB-SXB|startEnterRoom->create room failed:" + module + "|" + errCode + "|" + errMsg);
                // After a failed create, the user's state is put back to online before the failure
                // is reported.
                UserStateManager.getInstance().updateStateOnline();
                if (listener != null) {
                    listener.onQuitRoomComplete(MySelfInfo.getInstance().getIdStatus(), true, null);
                }
            }
        });
    }

    //使用iLiveSDK加入房间
    private void joinRoom() {
        // A viewer joins with the current live's host id and room number, and the camera and
        // microphone stay off on entry.
        ILVLiveRoomOption memberOption = new ILVLiveRoomOption(CurLiveInfo.getHostID())
                .autoCamera(false)
                .roomDisconnectListener(this)
                .videoMode(0)
                .controlRole("udefault")//角色设置
                .authBits(170L)
                .videoRecvMode(1)
                .autoMic(false);//不开启mic
        ILVLiveManager.getInstance().joinRoom(CurLiveInfo.getRoomNum(), memberOption, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                ILiveLog.d(tag, "ILVB-Suixinbo|startEnterRoom->join room sucess");
                if (listener != null) {
                    listener.onEnterRoomComplete(MySelfInfo.getInstance().getIdStatus(), true);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ILiveLog.d(tag, "ILVB-Suixinbo|startEnterRoom->join room failed:" + module + "|" + errCode + "|" + errMsg);
                if (listener != null) {
                    listener.onQuitRoomComplete(MySelfInfo.getInstance().getIdStatus(), true, null);
                }
            }
        });
        // This log runs as soon as the join request is issued, before either callback.
        LogUtils.log(tag, "joinLiveRoom startEnterRoom ");
    }
}
