/*
 * Runs API calls as JSON POSTs. sendRequest checks the network, builds the full url from the base
 * url resource and the request's path, and posts on a pooled background thread. deliver then moves
 * to the main thread, where the request parses the reply and gets either deliverSuccess or
 * deliverError. The request object carries both the callbacks and the parsing, so this class only
 * moves strings between threads. When there is no network, no thread is used and deliver gets a
 * null reply at once.
 */
package app.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.soltavel.live.R;
import com.soltavel.live.net.ApiException;
import com.soltavel.live.net.BaseRequest;
import com.soltavel.live.net.BaseResponse;
import com.soltavel.live.utils.ConnectionUtils;
import com.soltavel.live.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends API requests: the request's JSON params are POSTed to the API base url + its path on a
 * background thread, and the parsed reply (or the failure) is delivered on the main thread.
 */
public class NetworkRequestManager {
    private static final String TAG = "NetworkRequestManager";
    /**
     * The timeouts are in milliseconds: ten seconds to connect, and fifteen seconds of silence
     * while reading.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    private static NetworkRequestManager instance;

    /**
     * A cached pool makes a new thread when requests overlap and reuses idle ones. Daemon threads
     * do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Bound to the main looper, so parsing and the request's callbacks run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized NetworkRequestManager getInstance() {
        if (instance == null) {
            instance = new NetworkRequestManager();
        }
        return instance;
    }

    /**
     * The reply is fetched on a background thread and parsed on the main thread (parseResponse
     * may toast). Success delivers the value parseResponse returned; an ApiException delivers its
     * response as the error, any other failure (no network, refused, bad JSON, no body to read) a null error.
     */
    public void sendRequest(Context context, final BaseRequest request) {
        // With no network, deliver gets a null reply, and the request's parseResponse decides what
        // a null reply yields.
        if (!ConnectionUtils.isNetworkAvailable(context)) {
            LogUtils.error(TAG, "no network: " + request.getUrl());
            deliver(request, null);
            return;
        }
        final String url = context.getString(R.string.api_base_url) + request.getUrl();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                try {
                    // A timeout, refused connection or I/O error leaves reply null. It still goes
                    // through deliver, so the caller hears back.
                    reply = post(url, request.toParamString());
                } catch (Exception e) {
                    LogUtils.error(TAG, url + " failed: " + e);
                }
                deliver(request, reply);
            }
        });
    }

    private void deliver(final BaseRequest request, final String reply) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BaseResponse response;
                try {
                    // Runs on the main thread. A null return from parseResponse falls through to
                    // deliverError(null) below.
                    response = request.parseResponse(reply);
                } catch (ApiException e) {
                    LogUtils.error(TAG, request.getUrl() + " head status " + e.getResponse().getHeadStatus());
                    // An ApiException carries a parsed response, so the caller can read its head
                    // status. The return skips the success and null paths.
                    request.deliverError(e.getResponse());
                    return;
                } catch (Exception e) {
                    LogUtils.error(TAG, request.getUrl() + " failed: " + e);
                    response = null;
                }
                if (response != null) {
                    request.deliverSuccess(response);
                } else {
                    request.deliverError(null);
                }
            }
        });
    }

    private String post(String url, String body) throws IOException {
        LogUtils.log(TAG, "POST " + url + " " + body);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoOutput(true);
            // The body is encoded as UTF-8, matching the charset declared in this header.
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            // An error status may still carry a JSON reply; parseResponse judges it.
            InputStream in = connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream can return null when the server sent no body. In that case an empty
            // string is handed to parseResponse instead of null.
            if (in == null) {
                return "";
            }
            try {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                // Reads in 4 KB chunks until end of stream, then decodes all the bytes at once.
                // This way a multi-byte UTF-8 character that is split between two chunks still
                // decodes correctly.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, n);
                }
                return new String(reply.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path out of post.
            connection.disconnect();
        }
    }
}
