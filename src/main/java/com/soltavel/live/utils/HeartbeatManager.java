/*
 * Sends a live heartbeat every five seconds while a session runs. The shared instance owns a
 * daemon Timer whose HeartbeatTask, while running is true, builds a LiveHeartRequest from
 * CurLiveInfo and the view's duration, and calls view.closeLive(true) when the reply's status is
 * 101. Call getInstance, startTimer, then resume; pause suspends beats without cancelling the
 * timer, and stop cancels it and drops the instance.
 */
package com.soltavel.live.utils;

import android.content.Context;
import android.text.TextUtils;

import app.live.callback.PlaybackCallback;
import app.live.NetworkRequestManager;

import com.soltavel.live.model.CurLiveInfo;
import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.req.LiveHeartRequest;
import com.soltavel.live.net.resp.LiveStatusResp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Module:   HeartbeatManager
 *
 */

public class HeartbeatManager {
    private final static String TAG = HeartbeatManager.class.getName();

    /**
     * Starts false, so no beat is sent until resume() is called, even after startTimer().
     */
    private boolean running;

    private Context context;
    private Timer timer;
    private HeartbeatTask task;
    private PlaybackCallback view;

    private static HeartbeatManager instance = null;

    HeartbeatManager(Context context, PlaybackCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their context and
     * view until stop() clears it.
     */
    public static HeartbeatManager getInstance(Context context, PlaybackCallback view) {
        if (instance == null) {
            instance = new HeartbeatManager(context, view);
        }

        return instance;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }

        // Dropping the static instance lets the next getInstance build a fresh manager with a new
        // view.
        if (instance != null) {
            view = null;
            instance = null;
        }
    }

    public void startTimer() {
        // The guard prevents a second timer; after stop() both are null, so the timer can start
        // again.
        if (task == null && timer == null) {
            timer = new Timer(true);
            task = new HeartbeatTask();
            // First beat after 10 s, then every 5 s measured from the end of the previous run.
            timer.schedule(task, 10000, 5000);
        }
    }

    private class HeartbeatTask extends TimerTask{
        @Override
        public void run() {
            if (running) {
                // An empty live id means the live info is reloaded from the cache before the
                // request is built.
                if (TextUtils.isEmpty(CurLiveInfo.getLiveId())) {
                    CurLiveInfo.getCache(context);
                }

                LiveHeartRequest req = new LiveHeartRequest(1001, new ResponseCallback() {
                    @Override
                    public void onResponse(BaseRequest request) {
                        LiveStatusResp resp = (LiveStatusResp)request.getResponse();
                        if (resp != null) {
                            // 101: the server closed the room
                            if (resp.getStatus() == 101 && view != null) {
                                LogUtils.log(TAG, "心跳强制解散房间");
                                view.closeLive(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(BaseRequest request) {

                    }
                });
                // The view supplies the elapsed duration. Without it, no beat is sent. It is read
                // once, since stop() may clear it from the main thread meanwhile.
                PlaybackCallback current = view;
                if (current != null) {
                    req.putParams(CurLiveInfo.getLiveId(), CurLiveInfo.getHostID(), CurLiveInfo.getRoomNum(), current.getDuration());
                    NetworkRequestManager.getInstance().sendRequest(context, req);
                }
            }
        }
    }
}
