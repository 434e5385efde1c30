package com.soltavel.mouse;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh API server replacement on the port of the app's api_base_url
 * setting, the way the app meets it. The screens a test leaves open are paused and destroyed
 * after it, and each test gets its own EventBus, so no earlier screen keeps matching or hears
 * another test's events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected ApiServer server;
    private final List<Activity> open = new ArrayList<>();
    private final List<Activity> resumed = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) { open.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { resumed.add(a); }
            public void onActivityPaused(Activity a) { resumed.remove(a); }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            public void onActivityDestroyed(Activity a) { open.remove(a); }
        });
        server = ApiServer.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());
    }

    @After
    public void stopServer() {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        for (Activity a : new ArrayList<>(resumed)) {
            host.callActivityOnPause(a);
        }
        for (Activity a : new ArrayList<>(open)) {
            host.callActivityOnDestroy(a);
        }
        server.stop();
    }

    /** Runs the main looper, letting requests reach the server, until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        fail("condition not met");
    }

    /** Moves the main looper's clock forward, running what falls due. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity that was started from anywhere in the app, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Launches the activity an intent names, as the system would. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Makes a user on the server through its sign-up path; returns the new user id. */
    protected String makeUser(String mobile, String nickname, int sex) {
        server.sendCode(mobile);
        String id = server.login(mobile, server.lastCode(mobile)).get("userId").getAsString();
        server.updateUserInfo(id, nickname, "20", sex);
        return id;
    }
}
