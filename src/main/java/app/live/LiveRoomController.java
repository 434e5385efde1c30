/*
 * Checks and requests the camera and microphone permissions, stores the room's enter and live
 * helpers with a tag, and passes beauty and whitening levels to the SDK's video control after
 * clamping them. The permission check is static, so it can run before a controller exists. This
 * class only stores the helpers.
 */
package app.live;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.ilivesdk.ILiveSDK;

import java.util.ArrayList;
import java.util.List;

import app.helper.EnterLiveHelper;
import app.helper.LiveHelper;

/**
 * The live room's camera side: permissions, the room's helpers and the beauty levels.
 */
public class LiveRoomController {
    /**
     * The activity gets this code back in onRequestPermissionsResult and uses it to tell this
     * request apart from others.
     */
    private static final int PERMISSION_REQUEST_CODE = 3;

    private Activity activity;
    private EnterLiveHelper enterRoomHelper;
    private LiveHelper liveHelper;
    private String liveTag;

    public LiveRoomController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the camera and microphone when not granted; true when both are granted already.
     */
    public static boolean checkAndRequestPermissions(Activity activity) {
        // Only permissions that are not yet granted are collected, so a camera permission already
        // granted is not asked for again.
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The user's answer arrives later and asynchronously, so false here means a request is
        // pending, not that a permission was denied.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
        return false;
    }

    public void setEnterRoomHelper(EnterLiveHelper helper) {
        enterRoomHelper = helper;
    }

    public void setLiveHelper(LiveHelper helper, String tag) {
        liveHelper = helper;
        liveTag = tag;
    }

    /**
     * Levels 0..100; values outside are clamped.
     */
    public void setBeautyParams(int beauty, int whiten) {
        AVVideoCtrl videoCtrl = ILiveSDK.getInstance().getAvVideoCtrl();
        videoCtrl.setBeauty(clamp(beauty));
        videoCtrl.setWhite(clamp(whiten));
    }

    /**
     * Limits the level to 0..100. For example, 130 becomes 100 and -5 becomes 0, and each value
     * inside the range passes unchanged.
     */
    private static int clamp(int level) {
        return Math.max(0, Math.min(100, level));
    }
}
