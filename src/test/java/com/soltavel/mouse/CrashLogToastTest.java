/*
 * Tests three app utilities: the crash handler stays chained to whatever handler was installed
 * before startup, even when the app starts twice; LogUtils writes each level to the file log; and
 * ToastUtils reuses one toast per style while showing nothing for empty text or a null context.
 */
package com.soltavel.mouse;

import android.widget.Toast;

import com.soltavel.live.utils.*;
import com.soltavel.mouse.activity.SplashActivity;
import com.tencent.ilivesdk.ILiveSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.soltavel.mouse.activity.StartTest.toast;
import static org.junit.Assert.*;

public class CrashLogToastTest extends AppTestBase {

    @Test
    public void crashHandlerPassesCrashesToThePreviousHandlerAfterRepeatedStarts() throws Exception {
        // The runner's default handler is restored in the finally block so that later tests are
        // not left with the recorder.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> got = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> got.add(e));
        try {
            for (int i = 0; i < 2; i++) {      // the app started twice in one process
                // Resetting the app id to -1 lets the waitFor below detect when the splash startup
                // has set the real one.
                ILiveSDK.getInstance().initSdk(app, -1, -1);
                Robolectric.buildActivity(SplashActivity.class).setup();
                waitFor(() -> ILiveSDK.getInstance().getAppId() != -1);
            }
            Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
            assertSame(CrashHandler.getInstance(), h);
            RuntimeException boom = new RuntimeException();
            h.uncaughtException(Thread.currentThread(), boom);
            // Exactly one delivery shows that CrashHandler passed the crash on to the recorder
            // once and did not chain to itself after the second start.
            assertEquals(List.of(boom), got);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void logLinesGoToTheFileLogWithTheirLevel() throws Exception {
        File file = new File(app.getFilesDir(), FileLogger.FILE_NAME);
        // Deleted first so that only this test's lines are read back.
        file.delete();
        LogUtils.log("T", "i");
        LogUtils.debug("T", "d");
        LogUtils.warn("T", "w");
        LogUtils.error("T", "e");
        List<String> lines = new ArrayList<>();
        for (String l : Files.readAllLines(file.toPath())) {
            if (l.contains("/T: ")) lines.add(l.substring(24));   // after "yyyy-MM-dd HH:mm:ss.SSS "
        }
        assertEquals(List.of("I/T: i", "D/T: d", "W/T: w", "E/T: e"), lines);
    }

    @Test
    public void toastsReuseOneSharedToastPerStyle() {
        ToastUtils.showToast(app, "a");
        Toast plain = ShadowToast.getLatestToast();
        ToastUtils.showToast(app, "b");
        // The second plain toast is the same Toast object, with its text changed to "b".
        assertSame(plain, ShadowToast.getLatestToast());
        assertEquals("b", toast());
        ToastUtils.showLiveToast(app, "c");
        assertNotSame(plain, ShadowToast.getLatestToast());
        assertEquals("c", toast());
        ToastUtils.showToast(app, "");         // nothing to say, nothing shown
        ToastUtils.showToast(null, "x");
        // Three toasts: "a", "b" and "c". The empty-text call and the null-context call added
        // none.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
