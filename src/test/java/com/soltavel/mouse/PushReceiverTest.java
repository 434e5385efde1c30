/*
 * Sends the push library's broadcasts to the receiver declared in the manifest, then checks what
 * it logs under the JPush-Mouse tag and which activity an opened notification starts. extras
 * always carries notification id 7 plus at most one string extra. logged collects the tag's
 * messages so tests can match whole lines exactly.
 */
package com.soltavel.mouse;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The push receiver declared in the manifest, fed the broadcasts the push service sends. */
public class PushReceiverTest extends AppTestBase {

    /** Sends the broadcast as the push service does and lets it be delivered. */
    private void push(String action, Bundle extras) {
        // setPackage keeps the broadcast within this app's package, where the declared receiver
        // picks it up.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtras(extras));
        // Advancing the looper delivers the broadcast before the caller checks anything.
        advance(10);
    }

    private static Bundle extras(String key, String value) {
        Bundle b = new Bundle();
        b.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        if (key != null) {
            b.putString(key, value);
        }
        return b;
    }

    private static List<String> logged() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush-Mouse")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void pushBroadcastsAreLoggedAndAnOpenedNotificationOpensTheSplash() {
        push(JPushInterface.ACTION_REGISTRATION_ID, extras(null, null));
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, extras(JPushInterface.EXTRA_TITLE, "hi"));
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras(JPushInterface.EXTRA_NOTIFICATION_TITLE, "news"));
        List<String> log = logged();
        // The whole log is the failure message, so a missing line shows what was logged instead.
        assertTrue(log.toString(), log.contains("JPush用户注册成功"));
        assertTrue(log.contains("接受到推送下来的自定义消息"));
        assertTrue(log.contains("接受到推送下来的通知"));
        // The notification title is logged with this exact prefix, leading space included.
        assertTrue(log.contains(" title : news"));
        // Registering, receiving a message and receiving a notification start nothing; only
        // opening one does.
        assertNull(nextStarted());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras(JPushInterface.EXTRA_EXTRA, "{\"myKey\":\"v\"}"));
        Intent started = nextStarted();
        assertEquals("com.soltavel.mouse.activity.SplashActivity", started.getComponent().getClassName());
        // The new-task flag is needed because a receiver, not an activity, starts the splash
        // screen.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openedNotificationWithoutJsonExtrasOpensNothing() {
        // Missing, empty and non-JSON extras each still log the open, three times in all, but
        // start no activity.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras(null, null));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras(JPushInterface.EXTRA_EXTRA, ""));
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras(JPushInterface.EXTRA_EXTRA, "not json"));
        assertNull(nextStarted());
        assertEquals(3, Collections.frequency(logged(), "用户点击打开了通知"));
    }
}
