/*
 * Handles JPush broadcasts. It first logs each intent with its extras flattened to text, then
 * dispatches by action. A registration is only logged, and a custom message goes to
 * handleCustomMessage. A received notification has its title, alert and extras logged, and an
 * opened notification launches the splash activity if its extras parse as JSON. The
 * NotificationManager is fetched only while the field is still null.
 */
package com.soltavel.mouse.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MouseJPushReceiver extends BroadcastReceiver {

    private static final String Tag = "JPush-Mouse";

    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == notificationManager) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        Bundle bundle = intent.getExtras();
        // The extras are flattened for the log before dispatch, whatever the action.
        Log.d(Tag, "onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(Tag, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(Tag, "接受到推送下来的自定义消息");
            handleCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(Tag, "接受到推送下来的通知");
            logNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(Tag, "用户点击打开了通知");
            openSplashActivity(context, bundle);
        } else {
            Log.d(Tag, "Unhandled intent - " + intent.getAction());
        }
    }

    // 解析message Bundle
    private static String bundleToString(Bundle bundle) {
        // Writes one "key:…, value:…" line per key. The notification id is read as an int and the
        // connection flag as a boolean, and the JSON under EXTRA_EXTRA is expanded into one line
        // per inner key. For example, {"a":"1","b":"2"} yields the two lines [a - 1] and [b - 2].
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(Tag, "This message has no Extra data");
                    // Empty extras add no output line, only a separate log entry.
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Extras that are not valid JSON are logged, and the remaining keys are still
                    // written.
                    Log.e(Tag, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // #############--------Log Notification--------###############
    private void logNotification(Context context, Bundle bundle) {

        // Reads the title, alert text and raw extras of a received notification and only logs
        // them.
        String titleNot = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d(Tag, " title : " + titleNot);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.d(Tag, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(Tag, "extras : " + extras);

    }

    // #############--------Open Splash Activity--------###############
    private void openSplashActivity(Context context, Bundle bundle) {

        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Any failure while parsing the extras as a JSON object returns early, so the splash
        // activity opens only for notifications whose extras are valid JSON.
        try {
            JSONObject extraJson = new JSONObject(extras);
            String myKey = extraJson.optString("myKey");

        } catch (Exception e) {
            Log.w(Tag, "Unexpected: extras is not a valid json", e);
            return;
        }

        Intent mIntent = new Intent();
        mIntent.setClassName("com.soltavel.mouse", "com.soltavel.mouse.activity.SplashActivity");
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);

    }

    // #############--------Processing custom message--------###############
    private void handleCustomMessage(Context context, Bundle bundle) {

        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);

        // A custom message with an empty title is logged as unexpected and dropped at this point.
        if (TextUtils.isEmpty(title)) {
            Log.w(Tag, "Unexpected: empty title (friend). Give up");
            return;
        }
    }
}
