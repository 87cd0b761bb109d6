/*
 * Stand-in for the app's account/store/AI server: one JDK HTTP server on loopback
 * (api.watch-service.example is mapped to 127.0.0.1 by -Djdk.net.hosts.file, see build/hosts).
 * Answers the paths of UserNetRetrofitService, NetRetrofitService and the watchface ApiService with
 * the envelope {code, msg, data} (HTTP 200; errors in code/msg), and serves the files it generated
 * (/files/..., /pages/...). State lives in Accounts and Catalogue; SMS and captcha codes are
 * printed to standard output as a phone/user would see them.
 */
package com.telrimex.devhost.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FakeServer {
    public static final int DEFAULT_PORT = 8080;
    private static FakeServer instance;

    final Accounts accounts = new Accounts();
    final Catalogue catalogue = new Catalogue();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, String> lastCaptcha = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    private FakeServer() {
    }

    /** Starts the server on loopback (port 0 picks a free one); returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (instance != null) return instance.http.getAddress().getPort();
        System.setProperty("java.awt.headless", "true"); // pictures are drawn off-screen
        FakeServer server = new FakeServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        instance = server;
        System.out.println("[FakeServer] listening on 127.0.0.1:" + server.http.getAddress().getPort());
        return server.http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    /** The running server (for tests and the runner to read codes or shorten lifetimes). */
    public static synchronized FakeServer get() {
        return instance;
    }

    public void setCodeTtlMillis(long millis) {
        accounts.codeTtlMillis = millis;
    }

    public void setTokenTtlSeconds(long seconds) {
        accounts.tokenTtlSeconds = seconds;
    }

    public void setTaskDelayMillis(long millis) {
        catalogue.taskDelayMillis = millis;
    }

    /** The last SMS code sent to the phone, as the phone would have received it. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** The text drawn in the last captcha image for the phone. */
    public synchronized String lastCaptcha(String phone) {
        return lastCaptcha.get(phone);
    }

    /** Registers an account as the register page would (for tests that start from a registered user). */
    public void addUser(String phone, String password) throws Exception {
        String sms = accounts.issueSmsCode(phone, "86", accounts.issueCaptcha(phone));
        accounts.register(phone, "86", "", password, sms, "");
    }

    /** The account's profile fields as /api/user/info answers them; null if there is no such account. */
    public Map<String, Object> user(String phone) {
        Accounts.User u = accounts.usersByPhone.get(phone);
        return u == null ? null : accounts.profile(u);
    }

    public boolean passwordMatches(String phone, String password) {
        try {
            accounts.login(phone, password);
            return true;
        } catch (Accounts.Rejected e) {
            return false;
        }
    }

    public boolean tokenLive(String token) {
        try {
            accounts.userOf("Bearer " + token);
            return true;
        } catch (Accounts.Rejected e) {
            return false;
        }
    }

    public int downloadCount(String dialId) {
        for (Catalogue.Face f : catalogue.faces) if (f.dialId.equals(dialId)) return f.downloadCount;
        return -1;
    }

    /** The phone-app version the update record offers (offered only to an installed app with a lower versionCode). */
    public void setUpdateVersionCode(int versionCode) {
        catalogue.updateVersionCode = versionCode;
    }

    // ---- HTTP ----

    private static class Request {
        String method, path, base, authorization;
        Map<String, String> query = new HashMap<>();
        byte[] body;
        String contentType;

        String q(String name) {
            return query.get(name);
        }

        JSONObject json() {
            JSONObject o = body.length == 0 ? null : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            return o == null ? new JSONObject() : o;
        }

        Map<String, String> form() {
            return parseQuery(new String(body, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            r.query = parseQuery(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "api.watch-service.example:" + http.getAddress().getPort());
            r.authorization = ex.getRequestHeaders().getFirst("Authorization");
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = ex.getRequestBody()) {
                r.body = in.readAllBytes();
            }
            if ("GET".equals(r.method) && (r.path.startsWith("/files/") || r.path.startsWith("/pages/"))) {
                byte[] file = catalogue.files.get(r.path);
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(r.path), file);
                }
                return;
            }
            Object result;
            try {
                result = route(r, ex);
            } catch (Accounts.Rejected e) {
                result = envelope(e.code, e.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                result = envelope(400, "bad request: " + e.getMessage(), null);
            }
            if (result == null) {
                send(ex, 404, "application/json", JSON.toJSONString(envelope(404, "no such path " + r.path, null))
                        .getBytes(StandardCharsets.UTF_8));
            } else if (result instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) result);
            } else {
                send(ex, 200, "application/json;charset=utf-8",
                        JSON.toJSONString(result, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".zip")) return "application/zip";
        if (path.endsWith(".html")) return "text/html;charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(200, "success", data);
    }

    private static String need(JSONObject body, String key) throws Accounts.Rejected {
        String v = body.getString(key);
        if (v == null || v.isEmpty()) throw new Accounts.Rejected(400, key + " required");
        return v;
    }

    /** Returns the envelope (a Map), PNG bytes, or null for an unknown path. */
    private Object route(Request r, HttpExchange ex) throws Accounts.Rejected {
        String key = r.method + " " + r.path;
        switch (key) {
            // ---- account ----
            case "GET /api/auth/key": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("publicKey", accounts.publicKeyBase64());
                d.put("timestamp", accounts.keyTimestamp);
                return ok(d);
            }
            case "GET /api/auth/captcha": {
                String phone = r.q("phone") == null ? "" : r.q("phone");
                String code = accounts.issueCaptcha(phone);
                synchronized (this) {
                    lastCaptcha.put(phone, code);
                }
                System.out.println("[FakeServer] captcha image for " + phone + " shows " + code);
                return Catalogue.png(Catalogue.picture(160, 60, code, code.hashCode()));
            }
            case "POST /api/auth/sms": {
                JSONObject b = r.json();
                String phone = need(b, "phone");
                String code = accounts.issueSmsCode(phone, b.getString("countryCode"), b.getString("imageCode"));
                synchronized (this) {
                    lastSms.put(phone, code);
                }
                return ok(null);
            }
            case "POST /api/user/register": {
                JSONObject b = r.json();
                String password = accounts.decryptPassword(need(b, "password"), need(b, "encryptedAesKey"));
                Accounts.User u = accounts.register(need(b, "phoneNumber"), b.getString("countryCode"),
                        b.getString("userName"), password, need(b, "verificationCode"), b.getString("avatarUrl"));
                return envelope(200, "User registered successfully", accounts.profile(u));
            }
            case "POST /api/user/login": {
                JSONObject b = r.json();
                String password = accounts.decryptPassword(need(b, "password"), need(b, "encryptedAesKey"));
                Accounts.User u = accounts.login(b.getString("identifier"), password);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("token", accounts.issueToken(u));
                d.put("expiresIn", accounts.tokenTtlSeconds);
                d.put("user", accounts.profile(u));
                return ok(d);
            }
            case "GET /api/user/info":
                return ok(accounts.profile(accounts.userOf(r.authorization)));
            case "PUT /api/user/info": {
                Accounts.User u = accounts.userOf(r.authorization);
                JSONObject b = r.json();
                for (String field : b.keySet()) {
                    switch (field) {
                        case "userName": u.userName = b.getString(field); break;
                        case "email": u.email = b.getString(field); break;
                        case "avatarUrl": u.avatarUrl = b.getString(field); break;
                        case "gender": u.gender = b.getIntValue(field); break;
                        default: throw new Accounts.Rejected(400, "unknown field " + field);
                    }
                }
                return ok(accounts.profile(u));
            }
            case "POST /api/auth/refresh": {
                Accounts.User u = accounts.userOf(r.authorization);
                System.out.println("[FakeServer] token of " + u.phone + " refreshed");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("token", accounts.issueToken(u));
                d.put("expiresIn", accounts.tokenTtlSeconds);
                return ok(d);
            }
            case "POST /api/user/logout":
                accounts.userOf(r.authorization);
                accounts.revoke(r.authorization);
                return ok(null);
            case "POST /api/user/logoff": {
                Accounts.User u = accounts.userOf(r.authorization);
                accounts.useSmsCode(u.phone, r.q("code"));
                accounts.delete(u);
                return ok(null);
            }
            case "POST /api/user/password/reset": {
                JSONObject b = r.json();
                String password = accounts.decryptPassword(need(b, "newPassword"), need(b, "encryptedAesKey"));
                accounts.resetPassword(need(b, "phone"), need(b, "code"), password);
                return ok(null);
            }
            case "POST /api/user/password/change": {
                Accounts.User u = accounts.userOf(r.authorization);
                JSONObject b = r.json();
                String key2 = need(b, "encryptedAesKey");
                accounts.changePassword(u, accounts.decryptPassword(need(b, "oldPassword"), key2),
                        accounts.decryptPassword(need(b, "newPassword"), key2));
                return ok(null);
            }
            case "POST /api/file/upload": {
                Multipart.Part file = Multipart.parse(r.contentType, r.body).get("file");
                if (file == null || file.data.length == 0) throw new Accounts.Rejected(400, "file required");
                String name = file.filename == null ? "" : file.filename;
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
                String path = "/files/upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
                catalogue.files.put(path, file.data);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("url", r.base + path);
                return ok(d);
            }
            // ---- store ----
            case "GET /front/device/tenant_model/filter":
                return ok(catalogue.model(r.base));
            case "GET /front/watch/dial/list_by_ids":
                return ok(catalogue.faces(r.q("dialIds") == null ? "" : r.q("dialIds"), null, r.base));
            case "GET /front/watch/dial/get_dial_by_typeId":
                return ok(catalogue.faces(null, r.q("typeIds"), r.base));
            case "GET /front/watch/dialType/list":
                return ok(catalogue.typeList(r.base));
            case "GET /front/watch/app/list":
                return ok(catalogue.apps(r.base));
            case "GET /front/phoneApplication/checkPhoneAppUpdate": {
                long versionCode = r.q("versionCode") == null ? 0 : Long.parseLong(r.q("versionCode"));
                return ok(catalogue.update(r.q("packageName"), versionCode, r.q("area"), r.base));
            }
            case "POST /front/watch/dial/update_down_count": {
                Multipart.Part id = Multipart.parse(r.contentType, r.body).get("id");
                Catalogue.Face f = id == null ? null : catalogue.countDownload(new String(id.data, StandardCharsets.UTF_8).trim());
                if (f == null) throw new Accounts.Rejected(404, "no such dial");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", f.dialId);
                d.put("downloadCount", f.downloadCount);
                return ok(d);
            }
            // ---- watchface: prompts, AI generation, styles ----
            case "GET /api/ai/prompts": {
                java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
                for (String p : Catalogue.PROMPTS) list.add(new LinkedHashMap<>(Map.of("prompt", p)));
                return ok(list);
            }
            case "POST /api/ai/image/generate":
            case "POST /api/ai/video/generate": {
                String prompt = r.form().get("prompt");
                if (prompt == null || prompt.trim().isEmpty()) throw new Accounts.Rejected(400, "提示词不能为空");
                Catalogue.Task t = catalogue.generate(prompt.trim(), r.path.contains("/video/"));
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("taskId", t.taskId);
                d.put("estimatedCompletionTime", Math.max(1, (catalogue.taskDelayMillis + 59999) / 60000));
                return ok(d);
            }
            case "GET /api/ai/image/batch":
            case "GET /api/ai/video/batch":
                return ok(catalogue.query(r.q("taskIds") == null ? "" : r.q("taskIds"), r.path.contains("/video/"), r.base));
            case "GET /api/watchface/styles": {
                int page = Integer.parseInt(r.q("page") == null ? "1" : r.q("page"));
                int size = Integer.parseInt(r.q("pageSize") == null ? "10" : r.q("pageSize"));
                Map<String, Object> s = catalogue.styles(r.q("resolution") == null ? "368*448" : r.q("resolution"),
                        r.q("type") == null ? "2" : r.q("type"), page, size, r.base);
                Map<String, Object> m = ok(s.get("data"));
                m.put("total", s.get("total"));
                return m;
            }
            default:
                return null;
        }
    }
}
