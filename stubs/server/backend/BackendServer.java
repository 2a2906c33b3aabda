// Stands in for the SDK's backend server, which can't be had: a small HTTP server on this machine
// (port 8787) that checks each request's sign by SignUtils' rule, issues tokens, keeps devices,
// channels, reports and bindings in memory and answers {code, message, result}.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer implements HttpHandler {
    private static final String SECRET = "ralnetor-openapi-key";
    private static final String COMMON = " os sdkVersion";
    // The keys each call signs (the client's signKeys lists).
    private static final Map<String, String> SIGNED = new HashMap<>();

    static {
        SIGNED.put("register", "androidId appChannel appVersion boundId deviceBrand geo imei1 imei2 isRoot mac1 mac2"
                + " modle networkState oaid operators phoneLanguage phoneSystem platform pushId ua appKey token timestamp isSim" + COMMON);
        SIGNED.put("registerDevice", "androidId appKey boundId deviceBrand imei1 imei2 isRoot mac1 mac2 modle oaid"
                + " phoneLanguage phoneSystem timestamp token ua isSim pushId" + COMMON);
        SIGNED.put("uploadAppInfo", "appKey boundId cdid timestamp token ver");
        SIGNED.put("uploadNetworkInfo", "appChannel appKey appVersion boundId did geo ip networkType operators timestamp token");
        SIGNED.put("uploadAdEvent", "adsourceId adunitId appKey boundId networkFirmId networkPlacementId showId timestamp token");
        SIGNED.put("queryUserChannel", "appKey boundId timestamp token");
        SIGNED.put("bindWechat", "appKey boundId code timestamp token" + COMMON);
    }

    private static BackendServer instance;

    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();      // token -> device (its androidId)
    private final Map<String, JsonObject> devices = new HashMap<>(); // device -> its last record
    private final Map<String, String> channels = new HashMap<>();    // device -> channel
    private final Map<String, String> bindings = new HashMap<>();    // device -> bound openId
    private final List<String> reports = new ArrayList<>();
    private String secret = SECRET;
    /** Test hook: while set, each request's connection is dropped unanswered. */
    public volatile boolean down;
    /** Test hook: the HTTP status of each answer. */
    public volatile int status = 200;

    public static synchronized BackendServer ensureStarted() {
        if (instance == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(8787), 0);
                BackendServer server = new BackendServer();
                http.createContext("/", server);
                http.start();
                instance = server;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static void main(String[] args) {
        ensureStarted();
        System.out.println("backend: listening on http://localhost:8787/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.startsWith("/api/") ? path.substring(5) : "";
        String out = "ok";
        boolean dropped = down;
        if (dropped) {
            ex.close();
        } else {
            if ("POST".equals(ex.getRequestMethod()) && SIGNED.containsKey(name)) {
                JsonObject body = new Gson().fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
                if (body.has("data")) {
                    body = body.getAsJsonObject("data");
                }
                out = answer(name, body).toString();
            }
            byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        }
        System.out.println("backend: " + ex.getRequestMethod() + " " + path + " -> " + (dropped ? "dropped" : out));
        synchronized (this) {
            counts.put(path, count(path) + 1);
            notifyAll();
        }
    }

    private synchronized JsonObject answer(String name, JsonObject body) {
        String[] keys = SIGNED.get(name).split(" ");
        Arrays.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(key).append('=').append(str(body, key)).append('&');
        }
        if (!md5(text + "key=" + secret).equals(str(body, "sign"))) {
            return reply(401, "sign mismatch", null);
        }
        String device = tokens.get(str(body, "token"));
        if (name.equals("register")) {
            device = str(body, "androidId");
            if (str(channels, device).isEmpty()) {
                channels.put(device, str(body, "appChannel"));
            }
        } else if (device == null) {
            return reply(403, "unknown token", null);
        }
        JsonObject result = new JsonObject();
        if (name.startsWith("register")) {
            devices.put(device, body);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, device); // earlier tokens stay valid for requests already sent
            result.addProperty("token", token);
            result.addProperty("appChannel", str(channels, device));
        } else if (name.startsWith("upload")) {
            reports.add(name + " " + body);
            result = null;
        } else if (name.equals("queryUserChannel")) {
            result.addProperty("appChannel", str(channels, device));
        } else {
            String openId = "o" + md5(str(body, "code") + device).substring(0, 20);
            bindings.put(device, openId);
            result.addProperty("openId", openId);
        }
        return reply(200, "ok", result);
    }

    private static JsonObject reply(int code, String message, JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("result", result);
        return reply;
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(Map<String, String> map, String key) {
        String s = map.get(key);
        return s == null ? "" : s;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answered (or dropped) requests so far for that path. */
    public synchronized int count(String path) {
        Integer n = counts.get(path);
        return n == null ? 0 : n;
    }

    /** Blocks up to 10 s until count(path) reaches count. */
    public synchronized void await(String path, int count) {
        long end = System.nanoTime() + 10000000000L;
        try {
            while (count(path) < count) {
                long left = (end - System.nanoTime()) / 1000000;
                if (left <= 0) {
                    throw new AssertionError(path + ": " + count(path) + " of " + count + " requests");
                }
                wait(left);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Test hook: the channel the backend holds for a device (by androidId). */
    public synchronized void setChannel(String androidId, String channel) {
        channels.put(androidId == null ? "" : androidId, channel);
    }

    /** Test hook: the secret the backend checks signs with; null restores the shared one. */
    public synchronized void setSecret(String secret) {
        this.secret = secret == null ? SECRET : secret;
    }

    /** Accepted reports so far of one upload call, e.g. "uploadAdEvent". */
    public synchronized int reports(String name) {
        int n = 0;
        for (String report : reports) {
            n += report.startsWith(name + " ") ? 1 : 0;
        }
        return n;
    }
}
