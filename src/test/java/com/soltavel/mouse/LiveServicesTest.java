/*
 * Checks the live service as the app binds it: the version name it reports, the update dialog it
 * raises from server update info, and the view intents for the download and for page links. bind
 * creates the service afresh for each test and keeps the binder. offer sends a JSON update payload
 * to onUpdateInfo and compares the latest AlertDialog before and after the call, so each case sees
 * only the dialog that call raised. A dialog that can't be cancelled counts as a forced update.
 * The app under test reports version 1.0.0, and every offer case is judged against it.
 */
package com.soltavel.mouse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.soltavel.live.RemoteLiveService;
import com.soltavel.mouse.services.LiveServices;
import com.soltavel.mouse.utils.VersionUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LiveServices as the app binds it: version name, update offers and links. */
public class LiveServicesTest extends AppTestBase {
    private RemoteLiveService service;

    @Before
    public void bind() {
        // Builds the service through Robolectric's lifecycle and keeps what onBind returns, cast
        // to the RemoteLiveService interface that the tests call.
        service = (RemoteLiveService) Robolectric.buildService(LiveServices.class).create().get()
                .onBind(new Intent(app, LiveServices.class));
    }

    /** Hands the update info to the service; the dialog it shows, or null when none. */
    private AlertDialog offer(String version, String min, String disable) {
        // Taken before the call, so a latest dialog that hasn't changed means none was shown and
        // yields null rather than an older dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        service.onUpdateInfo("{\"version\":\"" + version + "\",\"minVersion\":\"" + min
                + "\",\"disable\":[" + disable + "],\"downloadUrl\":\"http://dl.test/app.apk\"}");
        // Runs the main looper so that a dialog posted by the service is showing before it is
        // read.
        advance(10);
        AlertDialog now = ShadowAlertDialog.getLatestAlertDialog();
        return now == before ? null : now;
    }

    private static boolean forced(AlertDialog dialog) {
        // A dialog the user can't dismiss is how a forced update appears.
        return !shadowOf(dialog).isCancelable();
    }

    @Test
    public void versionUpdateOfferAndLinkOpenTheBrowser() {
        assertEquals("1.0.0", service.getAppVersionName());

        AlertDialog dialog = offer("1.2.0", "1.0.0", "");
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.2.0"));
        assertFalse(forced(dialog));
        // The positive button starts the download: a view intent for the payload's downloadUrl.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(10);
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://dl.test/app.apk", download.getDataString());

        service.openUrl("{\"url\":\"http://127.0.0.1/page\"}");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/page", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // Parts compare as numbers, not as text: 10 beats 9 in the second place, so 1.10.0 is
        // newer than 1.9.2.
        assertTrue(VersionUtils.isNewerVersion("1.10.0", "1.9.2"));
        assertFalse(VersionUtils.isNewerVersion("1.9.2", "1.10.0"));
        assertFalse(VersionUtils.isNewerVersion("1.2", "1.2.0"));
        assertTrue(VersionUtils.isNewerVersion("1.2.0.1", "1.2"));
        // A part that isn't a plain number, such as 2-rc3 or x, makes the version not newer, and
        // so does null.
        assertFalse(VersionUtils.isNewerVersion("1.2-rc3", "1.2"));
        assertFalse(VersionUtils.isNewerVersion("x.1", "0.1"));
        assertFalse(VersionUtils.isNewerVersion(null, "0"));
    }

    @Test
    public void updateIsOfferedForNewerVersionsAndForcedBelowMinimumOrWhenDisabledOnceADay() {
        // The same version as the app gives no dialog; an older version gives none either, even
        // with 1.0.0 disabled, because nothing newer is on offer.
        assertNull(offer("1.0.0", "1.0.0", ""));
        assertNull(offer("0.9.9", "0.1.0", "\"1.0.0\""));
        // A minimum of 1.1.0, above the app's 1.0.0, forces the update; the next case forces it
        // because 1.0.0 is in the disabled list.
        assertTrue(forced(offer("1.2.0", "1.1.0", "")));
        assertTrue(forced(offer("1.2.0", "1.0.0", "\"0.9.0\",\"1.0.0\"")));
        AlertDialog free = offer("1.2.0", "0.9.0", "\"0.9.0\"");
        assertFalse(forced(free));
        // "later" stores today: the disabled list is not checked again today
        free.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        advance(10);
        // After "later" the disabled list is skipped, so 1.0.0 being listed no longer forces; a
        // minimum above the app's version still does.
        assertFalse(forced(offer("1.2.0", "1.0.0", "\"1.0.0\"")));
        assertTrue(forced(offer("1.2.0", "1.1.0", "\"1.0.0\"")));
    }
}
