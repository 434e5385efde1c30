/*
 * ApiServer: the stand-in for the app's API server. It keeps everything in memory and listens
 * on 127.0.0.1 only (default port 18787, the port of the app setting api_base_url
 * "http://127.0.0.1:18787/").
 *
 * Protocol: the app POSTs to /<request getUrl()> (e.g. /live/live.login.groovy) with its params
 * as a JSON object body. Every reply is {"head":{"status":200},"body":{...}}; an unknown path,
 * bad JSON, missing ids or an unknown live answer another head status (404 / 405 / 500) with a
 * body string that says why. The HTTP status is always 200, so the client parses the head.
 *
 * Only JDK classes and Gson are used, so it also runs as a plain JVM program:
 *   java -cp gson.jar:. server.ApiServer [port] [appId accountType timeCount]
 *
 * Every endpoint's logic is a public synchronized method (sendCode, login, getSign, ...), which
 * the HTTP handler calls, so tests can also drive or inspect the state directly. Those methods
 * throw ApiServer.ApiError for the cases the handler turns into a non-200 head status.
 *
 * A running live that has had no live.heart for 30 s (counted from its creation while it has had
 * none) has ended; that is worked out whenever a live's state is read, with no timer thread.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    public static final int DEFAULT_PORT = 18787;
    public static final int DEFAULT_APP_ID = 1400000001;
    public static final int DEFAULT_ACCOUNT_TYPE = 10000;
    public static final int DEFAULT_TIME_COUNT = 180;

    /** User states, as sent by the app's UserStateManager in live.update.user.status "type". */
    public static final int STATE_OFFLINE = 0;
    public static final int STATE_ONLINE = 1;
    public static final int STATE_MISMATCH = 2;

    /** Sex codes used by the app: 1 male, 2 female, 0 not set. */
    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    /** liveStatus values of live.info and status values of live.heart. */
    public static final int LIVE_RUNNING = 1;
    public static final int LIVE_ENDED = 2;
    public static final int HEART_ENDED = 101;

    /** A running live with no live.heart for this long has ended. */
    private static final long HEART_TIMEOUT_MS = 30_000L;

    /** A match is remembered this long, so the caller's next live.create records the partner. */
    private static final long PAIR_WINDOW_MS = 60_000L;

    /** Raised by the endpoint methods; the HTTP handler answers it as head status + body string. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public final int status;

        public ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class User {
        final String userId;
        String mobile = "";
        String nickname = "";
        int sex = 0;
        String age = "";
        String userImage = "";
        int state = STATE_OFFLINE;
        String sign;
        String lastMatchId;      // partner returned by this user's last successful live.marry
        long lastMatchAt;

        User(String userId) {
            this.userId = userId;
        }
    }

    private static final class Live {
        final String liveId;
        final int roomId;
        final String hostId;
        final String shortUrl;
        String title = "";
        String hostNickname = "";   // from the "host" param, used when the user record has none
        String hostImage = "";
        String guestId;             // the matched partner / first other viewer
        int status = LIVE_RUNNING;
        int charmCount = 0;
        long timeSpan = 0;
        final long createdAt = System.currentTimeMillis();
        long lastHeartAt = 0;

        Live(String liveId, int roomId, String hostId, String shortUrl) {
            this.liveId = liveId;
            this.roomId = roomId;
            this.hostId = hostId;
            this.shortUrl = shortUrl;
        }
    }

    private final int appId;
    private final int accountType;
    private final int timeCount;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> userIdByMobile = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Live> lives = new LinkedHashMap<>();
    private int nextUserId = 10001;
    private int nextRoomId = 100001;
    private int nextLiveNo = 1;

    private HttpServer http;
    private ExecutorService executor;
    private int port = DEFAULT_PORT;
    private volatile boolean verbose = false;

    public ApiServer() {
        this(DEFAULT_APP_ID, DEFAULT_ACCOUNT_TYPE, DEFAULT_TIME_COUNT);
    }

    /** The SDK config that live.qcloud.config hands out. */
    public ApiServer(int appId, int accountType, int timeCount) {
        this.appId = appId;
        this.accountType = accountType;
        this.timeCount = timeCount;
    }

    // ------------------------------------------------------------------ lifecycle

    /** Binds 127.0.0.1:port with the default SDK config, starts and returns the server. */
    public static ApiServer start(int port) {
        return new ApiServer().listen(port);
    }

    /** Binds 127.0.0.1:port (0 picks a free port, see getPort()) and starts serving. */
    public synchronized ApiServer listen(int port) {
        if (http != null) {
            throw new IllegalStateException("already listening on port " + this.port);
        }
        try {
            HttpServer s = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.createContext("/", new Handler());
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "ApiServer-http");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            http = s;
            this.port = s.getAddress().getPort();
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public synchronized int getPort() {
        return port;
    }

    /** e.g. "http://127.0.0.1:18787/" */
    public synchronized String getBaseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Logs each request to stdout when on (main turns it on). */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public int getAppId() {
        return appId;
    }

    public int getAccountType() {
        return accountType;
    }

    public int getTimeCount() {
        return timeCount;
    }

    /** Usage: ApiServer [port] [appId accountType timeCount] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        ApiServer server = args.length >= 4
                ? new ApiServer(Integer.parseInt(args[1].trim()), Integer.parseInt(args[2].trim()),
                        Integer.parseInt(args[3].trim()))
                : new ApiServer();
        server.setVerbose(true);
        server.listen(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("ApiServer listening on " + server.getBaseUrl()
                + " (appId " + server.appId + ", accountType " + server.accountType
                + ", timeCount " + server.timeCount + ")");
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * user.sendCode: makes a random 4-digit code for the number, prints it (the SMS stand-in)
     * and returns it. The HTTP reply body is {"status":1,"mobile":...} (no code in it).
     */
    public synchronized String sendCode(String mobile) {
        String m = trim(mobile);
        if (m.isEmpty()) {
            throw new ApiError(500, "mobile is missing");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        codes.put(m, code);
        System.out.println("code for " + m + ": " + code);
        return code;
    }

    /** The last code sent to that number, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(trim(mobile));
    }

    /**
     * live.login: the last code sent to userName logs in; the user is created on first login
     * (userId "10001", "10002"..., empty nickname, sex 0, empty age).
     * Reply: {userId, nickname, sex, age, userImage}; a wrong code gives userId "" (head 200).
     */
    public synchronized JsonObject login(String userName, String code) {
        String m = trim(userName);
        String expected = codes.get(m);
        if (m.isEmpty() || expected == null || !expected.equals(trim(code))) {
            JsonObject body = new JsonObject();
            body.addProperty("userId", "");
            body.addProperty("nickname", "");
            body.addProperty("sex", 0);
            body.addProperty("age", "");
            body.addProperty("userImage", "");
            return body;
        }
        String id = userIdByMobile.get(m);
        User u = id == null ? null : users.get(id);
        if (u == null) {
            u = new User(newUserId());
            u.mobile = m;
            users.put(u.userId, u);
            userIdByMobile.put(m, u.userId);
        }
        return profile(u);
    }

    /**
     * live.get.sign: the user's sign token; a new random one when isForce is 1 or none exists.
     * Reply: {signId}.
     */
    public synchronized JsonObject getSign(String userId, int isForce) {
        User u = requireUser(userId);
        if (isForce == 1 || u.sign == null) {
            u.sign = randomHex(32);
        }
        JsonObject body = new JsonObject();
        body.addProperty("signId", u.sign);
        body.addProperty("userId", u.userId);
        return body;
    }

    /** live.qcloud.config: {appId, accountType, timeCount} (numbers) of this server's SDK config. */
    public synchronized JsonObject qcloudConfig(String userId) {
        JsonObject body = new JsonObject();
        body.addProperty("appId", appId);
        body.addProperty("accountType", accountType);
        body.addProperty("timeCount", timeCount);
        return body;
    }

    /**
     * update.user.info: stores the given profile fields; null means "not sent" and keeps the
     * stored value. Reply: the stored profile {userId, nickname, sex, age, userImage}.
     */
    public synchronized JsonObject updateUserInfo(String userId, String nickname, String age,
                                                  Integer sex) {
        return updateUserInfo(userId, nickname, age, sex, null);
    }

    /** As above, also setting userImage when it is not null. */
    public synchronized JsonObject updateUserInfo(String userId, String nickname, String age,
                                                  Integer sex, String userImage) {
        User u = requireUser(userId);
        if (nickname != null) u.nickname = nickname;
        if (age != null) u.age = age;
        if (sex != null) u.sex = sex;
        if (userImage != null) u.userImage = userImage;
        return profile(u);
    }

    /**
     * live.update.user.status: type 0 offline, 1 online (matchable), 2 mismatch.
     * Reply: {status 1, userId, type}.
     */
    public synchronized JsonObject updateStatus(String userId, int type) {
        if (type != STATE_OFFLINE && type != STATE_ONLINE && type != STATE_MISMATCH) {
            throw new ApiError(500, "unknown user status type " + type + " (0 offline, 1 online, 2 mismatch)");
        }
        User u = requireUser(userId);
        u.state = type;
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.addProperty("userId", u.userId);
        body.addProperty("type", type);
        return body;
    }

    /** live.marry.tips without excluding anyone; see marryTips(int, String). */
    public synchronized JsonObject marryTips(int sex) {
        return marryTips(sex, null);
    }

    /**
     * live.marry.tips: {tips: [..strings..]} about the online (state 1) users other than
     * userId: the other sex's count for sex 1 / 2 (e.g. "3 women online"
     * in Chinese), both counts otherwise.
     */
    public synchronized JsonObject marryTips(int sex, String userId) {
        String self = trim(userId);
        int male = 0;
        int female = 0;
        for (User u : users.values()) {
            if (u.state != STATE_ONLINE || u.userId.equals(self)) continue;
            if (u.sex == SEX_MALE) male++;
            else if (u.sex == SEX_FEMALE) female++;
        }
        JsonArray tips = new JsonArray();
        if (sex == SEX_MALE) {
            tips.add(onlineTip(female, false));
        } else if (sex == SEX_FEMALE) {
            tips.add(onlineTip(male, true));
        } else {
            tips.add(onlineTip(female, false));
            tips.add(onlineTip(male, true));
        }
        JsonObject body = new JsonObject();
        body.add("tips", tips);
        return body;
    }

    /**
     * live.marry: {isUpdate "1"} when the caller isn't online (state 1); otherwise another online
     * user not in a running live, other sex first, never the caller:
     * {isUpdate "0", userId, nickname, sex, age, userImage}; none: {isUpdate "0", userId "0"}.
     */
    public synchronized JsonObject marry(String userId) {
        String id = trim(userId);
        if (id.isEmpty()) {
            throw new ApiError(500, "userId is missing");
        }
        User me = users.get(id);
        JsonObject body = new JsonObject();
        if (me == null || me.state != STATE_ONLINE) {
            body.addProperty("isUpdate", "1");
            body.addProperty("userId", "0");
            return body;
        }
        int otherSex = me.sex == SEX_MALE ? SEX_FEMALE : me.sex == SEX_FEMALE ? SEX_MALE : -1;
        User best = null;
        for (User u : users.values()) {
            if (u == me || u.state != STATE_ONLINE || inRunningLive(u.userId)) continue;
            if (otherSex != -1 && u.sex == otherSex) {
                best = u;
                break;
            }
            if (best == null) best = u;
        }
        if (best == null) {
            me.lastMatchId = null;
            body.addProperty("isUpdate", "0");
            body.addProperty("userId", "0");
            return body;
        }
        me.lastMatchId = best.userId;
        me.lastMatchAt = System.currentTimeMillis();
        body.addProperty("isUpdate", "0");
        body.addProperty("userId", best.userId);
        body.addProperty("nickname", best.nickname);
        body.addProperty("sex", best.sex);
        body.addProperty("age", best.age);
        body.addProperty("userImage", best.userImage);
        return body;
    }

    /** live.create for userId with no title / host param; see the full form. */
    public synchronized JsonObject createLive(String userId) {
        return createLive(userId, "", null);
    }

    /**
     * live.create: a new running live hosted by userId (falls back to host.userId), with the next
     * room number (100001...) and liveId ("L1", "L2"...). The partner from the host's last
     * live.marry (within a minute) is recorded as the guest.
     * Reply: {status 1, liveId, roomId, shortUrl "http://127.0.0.1:<port>/s/<liveId>", charmCount 0}.
     */
    public synchronized JsonObject createLive(String userId, String title, JsonObject host) {
        String hostId = trim(userId);
        if (hostId.isEmpty() && host != null) hostId = trim(str(host, "userId"));
        User u = requireUser(hostId);
        String liveId = "L" + (nextLiveNo++);
        Live live = new Live(liveId, nextRoomId++, u.userId,
                "http://127.0.0.1:" + port + "/s/" + liveId);
        live.title = title == null ? "" : title;
        if (host != null) {
            live.hostNickname = nonNull(str(host, "nickname"));
            live.hostImage = nonNull(str(host, "userImage"));
        }
        if (u.lastMatchId != null
                && System.currentTimeMillis() - u.lastMatchAt <= PAIR_WINDOW_MS
                && !inRunningLive(u.lastMatchId)) {
            live.guestId = u.lastMatchId;
        }
        u.lastMatchId = null;
        lives.put(liveId, live);
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.addProperty("liveId", liveId);
        body.addProperty("roomId", live.roomId);
        body.addProperty("shortUrl", live.shortUrl);
        body.addProperty("charmCount", live.charmCount);
        return body;
    }

    /**
     * live.info: the live by liveId (or by roomId when liveId is empty / unknown).
     * Reply: {record: {liveId, roomId, title, hostId, liveStatus 1 live / 2 ended, shortUrl},
     *         host: {userId, userImage, nickname, charmCount}}; unknown live -> ApiError 404.
     * A caller other than the host becomes the live's guest if it has none yet.
     */
    public synchronized JsonObject liveInfo(String liveId, String userId, int roomId) {
        Live live = requireLive(liveId, roomId);
        String caller = trim(userId);
        if (status(live) == LIVE_RUNNING && live.guestId == null && !caller.isEmpty()
                && !caller.equals(live.hostId)) {
            live.guestId = caller;
        }
        JsonObject record = new JsonObject();
        record.addProperty("liveId", live.liveId);
        record.addProperty("roomId", live.roomId);
        record.addProperty("title", live.title);
        record.addProperty("hostId", live.hostId);
        record.addProperty("liveStatus", status(live));
        record.addProperty("shortUrl", live.shortUrl);
        User h = users.get(live.hostId);
        JsonObject host = new JsonObject();
        host.addProperty("userId", live.hostId);
        host.addProperty("userImage", h != null && !h.userImage.isEmpty() ? h.userImage : live.hostImage);
        host.addProperty("nickname", h != null && !h.nickname.isEmpty() ? h.nickname : live.hostNickname);
        host.addProperty("charmCount", live.charmCount);
        JsonObject body = new JsonObject();
        body.add("record", record);
        body.add("host", host);
        return body;
    }

    /** live.stop: ends the live. Reply: {status 1}; unknown live -> ApiError 404. */
    public synchronized JsonObject stopLive(String liveId, String userId, String inviteId, int roomId) {
        Live live = requireLive(liveId, roomId);
        live.status = LIVE_ENDED;
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.addProperty("liveId", live.liveId);
        return body;
    }

    /**
     * live.heart: {status 1} while the live runs, {status 101} once it has ended or when the live
     * is unknown (HeartbeatManager then closes the room instead of beating forever).
     */
    public synchronized JsonObject heart(String liveId, String userId, int roomId, long timeSpan) {
        Live live = findLive(liveId, roomId);
        JsonObject body = new JsonObject();
        if (live == null || status(live) != LIVE_RUNNING) {
            body.addProperty("status", HEART_ENDED);
            return body;
        }
        live.timeSpan = timeSpan;
        live.lastHeartAt = System.currentTimeMillis();
        body.addProperty("status", 1);
        return body;
    }

    // ------------------------------------------------------------------ inspection for tests

    /** The stored profile {userId, nickname, sex, age, userImage, mobile, state}, or null. */
    public synchronized JsonObject user(String userId) {
        User u = users.get(trim(userId));
        if (u == null) return null;
        JsonObject o = profile(u);
        o.addProperty("mobile", u.mobile);
        o.addProperty("state", u.state);
        return o;
    }

    /** The userId logged in with that mobile, or null. */
    public synchronized String userIdForMobile(String mobile) {
        return userIdByMobile.get(trim(mobile));
    }

    /** The user's state (0/1/2), or -1 for an unknown user. */
    public synchronized int userState(String userId) {
        User u = users.get(trim(userId));
        return u == null ? -1 : u.state;
    }

    /** 1 running, 2 ended, 0 unknown live. */
    public synchronized int liveStatus(String liveId) {
        Live l = lives.get(trim(liveId));
        return l == null ? 0 : status(l);
    }

    /** The guest (matched partner / first viewer) of the live, or null. */
    public synchronized String liveGuest(String liveId) {
        Live l = lives.get(trim(liveId));
        return l == null ? null : l.guestId;
    }

    /** liveIds in creation order. */
    public synchronized List<String> liveIds() {
        return new ArrayList<>(lives.keySet());
    }

    /** Whether the user hosts or joined a live that is still running. */
    public synchronized boolean inRunningLive(String userId) {
        String id = trim(userId);
        for (Live l : lives.values()) {
            if (status(l) == LIVE_RUNNING && (id.equals(l.hostId) || id.equals(l.guestId))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ helpers

    /** The live's status; a running live whose heartbeat stopped HEART_TIMEOUT_MS ago ends here. */
    private int status(Live l) {
        if (l.status == LIVE_RUNNING
                && System.currentTimeMillis() - Math.max(l.createdAt, l.lastHeartAt) >= HEART_TIMEOUT_MS) {
            l.status = LIVE_ENDED;
        }
        return l.status;
    }

    private String newUserId() {
        String id;
        do {
            id = String.valueOf(nextUserId++);
        } while (users.containsKey(id));
        return id;
    }

    /**
     * The user with that id. An unknown non-empty id gets a fresh record, so an app that kept its
     * userId across a restart of this in-memory server keeps working.
     */
    private User requireUser(String userId) {
        String id = trim(userId);
        if (id.isEmpty()) {
            throw new ApiError(500, "userId is missing");
        }
        User u = users.get(id);
        if (u == null) {
            u = new User(id);
            users.put(id, u);
        }
        return u;
    }

    private Live findLive(String liveId, int roomId) {
        Live l = lives.get(trim(liveId));
        if (l == null && roomId > 0) {
            for (Live x : lives.values()) {
                if (x.roomId == roomId) {
                    l = x;
                }
            }
        }
        return l;
    }

    private Live requireLive(String liveId, int roomId) {
        Live l = findLive(liveId, roomId);
        if (l == null) {
            throw new ApiError(404, "unknown live: liveId '" + trim(liveId) + "', roomId " + roomId);
        }
        return l;
    }

    private static JsonObject profile(User u) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", u.userId);
        body.addProperty("nickname", u.nickname);
        body.addProperty("sex", u.sex);
        body.addProperty("age", u.age);
        body.addProperty("userImage", u.userImage);
        return body;
    }

    /** "N women online" / "N men online", in Chinese, as the app shows the tips. */
    private static String onlineTip(int count, boolean male) {
        return "\u5f53\u524d\u6709" + count + "\u4f4d" + (male ? "\u7537" : "\u5973")
                + "\u751f\u5728\u7ebf";
    }

    private String randomHex(int chars) {
        StringBuilder sb = new StringBuilder(chars);
        for (int i = 0; i < chars; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Lenient read: null when absent / JSON null; numbers and booleans as text; objects as JSON. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    /** Lenient int: number, numeric string or boolean; def when absent or empty. */
    private static Integer intOrNull(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
            String s = p.getAsString().trim();
            if (s.isEmpty()) return null;
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException ex) {
                throw new ApiError(500, "'" + key + "' is not a number: " + s);
            }
        }
        throw new ApiError(500, "'" + key + "' is not a number: " + e);
    }

    private static int intOf(JsonObject o, String key, int def) {
        Integer v = intOrNull(o, key);
        return v == null ? def : v;
    }

    private static long longOf(JsonObject o, String key, long def) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return def;
        try {
            return (long) Double.parseDouble(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    /** The "host" param is a JSON string (or an object); null when absent or unreadable. */
    private static JsonObject objectParam(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) return e.getAsJsonObject();
        try {
            JsonElement parsed = JsonParser.parseString(e.getAsString());
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    // ------------------------------------------------------------------ HTTP

    /** Maps a request path's last segment (".groovy" optional) to its endpoint. */
    private JsonObject dispatch(String endpoint, JsonObject p) {
        switch (endpoint) {
            case "user.sendCode": {
                String mobile = str(p, "mobile");
                sendCode(mobile);
                JsonObject body = new JsonObject();
                body.addProperty("status", 1);
                body.addProperty("mobile", trim(mobile));
                return body;
            }
            case "live.login":
                return login(str(p, "userName"), str(p, "code"));
            case "live.get.sign":
                return getSign(str(p, "userId"), intOf(p, "isForce", 0));
            case "live.qcloud.config":
                return qcloudConfig(str(p, "userId"));
            case "update.user.info":
                return updateUserInfo(str(p, "userId"), str(p, "nickname"), str(p, "age"),
                        intOrNull(p, "sex"), str(p, "userImage"));
            case "live.update.user.status": {
                Integer type = intOrNull(p, "type");
                if (type == null) throw new ApiError(500, "type is missing");
                return updateStatus(str(p, "userId"), type);
            }
            case "live.marry.tips":
                return marryTips(intOf(p, "sex", 0), str(p, "userId"));
            case "live.marry":
                return marry(str(p, "userId"));
            case "live.create":
                return createLive(str(p, "userId"), nonNull(str(p, "title")), objectParam(p, "host"));
            case "live.info":
                return liveInfo(str(p, "liveId"), str(p, "userId"), intOf(p, "roomId", 0));
            case "live.stop":
                return stopLive(str(p, "liveId"), str(p, "userId"), str(p, "inviteId"),
                        intOf(p, "roomId", 0));
            case "live.heart":
                return heart(str(p, "liveId"), str(p, "userId"), intOf(p, "roomId", 0),
                        longOf(p, "timeSpan", 0));
            default:
                throw new ApiError(404, "unknown API path: " + endpoint);
        }
    }

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            int status = 200;
            JsonElement body;
            try {
                if (path.startsWith("/s/")) {
                    sendShortUrlPage(ex, path.substring(3));
                    return;
                }
                String endpoint = path.substring(path.lastIndexOf('/') + 1);
                if (endpoint.endsWith(".groovy")) {
                    endpoint = endpoint.substring(0, endpoint.length() - ".groovy".length());
                }
                if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                    throw new ApiError(405, "use POST with a JSON object body, not "
                            + ex.getRequestMethod());
                }
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                JsonObject params;
                if (text.isEmpty()) {
                    params = new JsonObject();
                } else {
                    JsonElement parsed;
                    try {
                        parsed = JsonParser.parseString(text);
                    } catch (JsonParseException e) {
                        throw new ApiError(500, "bad JSON body: " + e.getMessage());
                    }
                    if (!parsed.isJsonObject()) {
                        throw new ApiError(500, "bad JSON body: not an object");
                    }
                    params = parsed.getAsJsonObject();
                }
                body = dispatch(endpoint, params);
            } catch (ApiError e) {
                status = e.status;
                body = new JsonPrimitive(e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                body = new JsonPrimitive("server error: " + e);
            }
            JsonObject head = new JsonObject();
            head.addProperty("status", status);
            JsonObject reply = new JsonObject();
            reply.add("head", head);
            reply.add("body", body);
            String out = reply.toString();
            if (verbose) {
                System.out.println(ex.getRequestMethod() + " " + path + " -> " + out);
            }
            send(ex, "application/json; charset=utf-8", out);
        }

        private void sendShortUrlPage(HttpExchange ex, String liveId) throws IOException {
            String text;
            synchronized (ApiServer.this) {
                Live l = lives.get(liveId);
                text = l == null ? "unknown live " + liveId
                        : "live " + l.liveId + ", room " + l.roomId + ", host " + l.hostId + ": "
                        + (status(l) == LIVE_RUNNING ? "running" : "ended");
            }
            send(ex, "text/plain; charset=utf-8", text + "\n");
        }

        private void send(HttpExchange ex, String type, String text) throws IOException {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
