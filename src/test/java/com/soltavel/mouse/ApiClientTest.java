/*
 * Tests how NetworkRequestManager sends typed requests and reports each one through a single
 * shared ResponseCallback. The callback reduces the result to an outcome string, "ok" plus the
 * response class name or "failed" plus the head status, and send() polls for it on the main
 * looper. Most tests replace the API server replacement with a canned HttpServer on the same
 * loopback port. That server records every request body and answers with whatever reply[0] holds
 * at that moment. The tests cover typed replies and server errors, the common parameters added to
 * request bodies, malformed replies, and status 400 forcing the user offline.
 */
package com.soltavel.mouse;

import android.net.Uri;
import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltavel.live.model.LiveTokenInfo;
import com.soltavel.live.model.MySelfInfo;
import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.ResponseCallback;
import com.soltavel.live.net.req.LiveCreateRequest;
import com.soltavel.live.net.req.LiveInfoRequest;
import com.soltavel.live.net.req.SendCodeRequest;
import com.soltavel.live.net.req.UpdateUserStatusRequest;
import com.soltavel.live.net.resp.LiveCreateResp;
import com.soltavel.mouse.activity.FeedBackActiviy;
import com.soltavel.mouse.activity.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import app.live.NetworkRequestManager;
import app.live.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** API requests through NetworkRequestManager, against the server replacement or a canned reply. */
public class ApiClientTest extends AppTestBase {
    /**
     * Null unless answer() ran, which is why stopCanned checks it before stopping.
     */
    private HttpServer canned;
    /**
     * Bodies are kept in arrival order. The list is copy-on-write because the HttpServer handler
     * thread adds to it while the test thread reads it.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * Written by the callback and cleared by send(); null means the current request has no answer
     * yet.
     */
    private String outcome;

    @After
    public void stopCanned() {
        if (canned != null) {
            // A delay of 0 closes the server at once, without waiting for exchanges still in
            // progress, so the port is free for the next test.
            canned.stop(0);
        }
    }

    /** Replaces the API server by one that answers every request with reply and keeps the bodies. */
    private void answer(final String[] reply) throws Exception {
        // The replacement server must release the port first, so the canned one can bind the same
        // port and the app reaches it without any change to its base URL.
        server.stop();
        canned = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Uri.parse(app.getString(R.string.api_base_url)).getPort()), 0);
        // The "/" context matches every path, so every request gets the same reply whatever
        // endpoint it targets.
        canned.createContext("/", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The array element is read per request, so a test can change reply[0] between sends
            // and the next request gets the new text.
            byte[] out = reply[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that there is no body. An empty reply like ""
            // therefore becomes a bodiless 200, while a length of 0 would mean a chunked body.
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        canned.start();
    }

    private final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onResponse(BaseRequest request) {
            outcome = "ok " + request.getResponse().getClass().getSimpleName();
        }

        @Override
        public void onFailure(BaseRequest request) {
            // For example, "failed 404" for an unknown live. The status is 0 when the reply had no
            // usable head.
            outcome = "failed " + request.getResponse().getHeadStatus();
        }
    };

    private BaseRequest send(BaseRequest request) throws Exception {
        // Cleared first so that waitFor cannot return on the previous request's outcome; waitFor
        // fails the test after 300 rounds without an answer.
        outcome = null;
        NetworkRequestManager.getInstance().sendRequest(app, request);
        waitFor(() -> outcome != null);
        return request;
    }

    private void login(String id) {
        // Stores the session token and the self info under the given id; commonParamsAre... shows
        // this id being sent as userId when a request sets none.
        UserSession.saveTokenInfo(app, new LiveTokenInfo(id, "Ann", "", "13800000001"));
        MySelfInfo.getInstance().setId(id);
        MySelfInfo.getInstance().setNickname("Ann");
    }

    @Test
    public void requestsGetTypedRepliesOrFailWithTheServersStatus() throws Exception {
        String id = makeUser("13800000001", "Ann", 2);
        login(id);
        LiveCreateRequest create = new LiveCreateRequest(1, callback);
        create.putParams(app, "t", "", "", 0, null, "");
        send(create);
        assertEquals("ok LiveCreateResp", outcome);
        LiveCreateResp live = (LiveCreateResp) create.getResponse();
        // The live id in the typed reply is the first live the server created, and the host
        // recorded for it is the logged-in user.
        assertEquals(server.liveIds().get(0), live.getLiveId());
        assertEquals(id, server.liveInfo(live.getLiveId(), "", 0)
                .getAsJsonObject("record").get("hostId").getAsString());

        LiveInfoRequest info = new LiveInfoRequest(2, callback);
        // "nope" names no live, so the server answers with head status 404 and error info that
        // mentions the unknown live.
        info.putParams("nope", id, 0);
        send(info);
        assertEquals("failed 404", outcome);
        assertTrue(info.getResponse().getErrorInfo().contains("unknown live"));
    }

    @Test
    public void commonParamsAreAddedOnlyWhenAbsentAndOnlyOnce() throws Exception {
        login("10001");
        answer(new String[] {"{\"head\":{\"status\":200},\"body\":{}}"});
        UpdateUserStatusRequest status = new UpdateUserStatusRequest(3, callback);
        // The request sets userId itself, so the common parameters must not overwrite it with the
        // logged-in "10001".
        status.putStatusParams(1, "777");
        send(status);
        send(status);
        // The same request object is sent twice with byte-identical bodies, which shows the common
        // parameters are not appended a second time.
        assertEquals(bodies.get(0), bodies.get(1));
        JsonObject sent = JsonParser.parseString(bodies.get(0)).getAsJsonObject();
        assertEquals("777", sent.get("userId").getAsString());
        assertEquals("com.soltavel.mouse", sent.get("appId").getAsString());
        assertEquals("1.0.0", sent.get("vc").getAsString());
        assertEquals(Build.MODEL, sent.get("deviceModel").getAsString());
        assertEquals("android", sent.get("platform").getAsString());
        // Six keys in total: the five checked above and one more that putStatusParams adds.
        assertEquals(6, sent.size());

        send(new SendCodeRequest(4, callback));
        // SendCodeRequest sets no userId, so the logged-in id is filled in. The body is at index 2
        // because it is the third request this test sent.
        assertEquals("10001", JsonParser.parseString(bodies.get(2)).getAsJsonObject().get("userId").getAsString());
    }

    @Test
    public void repliesWithoutHeadBodyOrObjectFail() throws Exception {
        // A one-element array lets the handler see each later change to reply[0].
        String[] reply = {""};
        answer(reply);
        String[][] cases = {
                {"{\"body\":{}}", "failed 0"},
                {"{\"head\":{}}", "failed 0"},
                {"{\"head\":{\"status\":200}}", "ok BaseResponse"},
                {"", "failed 0"},
                {"[1]", "failed 0"},
        };
        for (String[] c : cases) {
            reply[0] = c[0];
            send(new SendCodeRequest(5, callback));
            // The reply text is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], outcome);
        }
        reply[0] = "{\"head\":{\"status\":200}}";
        send(new LiveInfoRequest(6, callback));
        // The same head-only reply fails a LiveInfoRequest with status 0, so whether a missing
        // body is accepted depends on the request type.
        assertEquals("failed 0", outcome);
    }

    @Test
    public void status400ForcesOfflineToTheLoginScreen() throws Exception {
        // A screen is open so that the forced-offline handling has something to finish.
        FeedBackActiviy open = launch(FeedBackActiviy.class, null);
        answer(new String[] {"{\"head\":{\"status\":400},\"body\":\"offline\"}"});
        send(new SendCodeRequest(7, callback));
        // Lets the work posted after the 400 reply fall due: the toast, finishing the open screen
        // and starting LoginActivity.
        advance(100);
        assertEquals("failed 400", outcome);
        assertEquals(app.getString(R.string.tip_force_offline), ShadowToast.getTextOfLatestToast());
        assertTrue(open.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
