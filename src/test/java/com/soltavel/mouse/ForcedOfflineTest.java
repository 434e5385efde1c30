/*
 * Drives the cloud's forced-offline callback directly through the status listener registered with
 * ILiveLoginManager. Code 8050 shows the force-offline toast, finishes every open screen and
 * starts LoginActivity. Code 8051 clears the cloud user id at once, and the test then waits for
 * the same user to be logged in again.
 */
package com.soltavel.mouse;

import android.app.Activity;

import com.soltavel.mouse.activity.LoginActivity;
import com.soltavel.mouse.activity.MituMathPublishLiveActivity;
import com.soltavel.mouse.activity.UserCenterActivity;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.helper.BusinessInitHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cloud ends the login (8050 elsewhere, 8051 expired sign). */
public class ForcedOfflineTest extends AppTestBase {

    @Test
    public void loggedInElsewhereClosesEveryScreenAndExpiredSignLogsInAgain() throws Exception {
        // Initialised first, so that a user status listener exists to fetch below.
        BusinessInitHelper.init(app, server.getAppId(), server.getAccountType());
        String me = MatchScreenTest.logIn(this, "13900000001", "Tom", 1);
        Activity match = Robolectric.buildActivity(MituMathPublishLiveActivity.class).setup().get();
        Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        ILiveLoginManager.TILVBStatusListener cloud = ILiveLoginManager.getInstance().getUserStatusListener();

        cloud.onForceOffline(8050, "logged in elsewhere");
        // Runs the main-looper work that the callback posted and that is already due.
        advance(0);
        assertEquals(app.getString(R.string.tip_force_offline), ShadowToast.getTextOfLatestToast());
        assertTrue(match.isFinishing() && center.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        cloud.onForceOffline(8051, "sign expired");
        // The user id is null right after the callback, so the logout happens synchronously; the
        // re-login that follows runs asynchronously.
        assertNull(ILiveLoginManager.getInstance().getMyUserId());
        waitFor(() -> me.equals(ILiveLoginManager.getInstance().getMyUserId()));
    }
}
