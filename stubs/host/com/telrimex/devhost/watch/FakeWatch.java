package com.telrimex.devhost.watch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telrimex.btlib.Constants;
import com.telrimex.btlib.utils.Send;
import com.telrimex.btlib.utils.SendInfo;
import com.telrimex.btlib.utils.TransmissionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the smartwatch, a device these machines lack (host/test use only).
 * It speaks the app's own framing (btlib Send/SendInfo/TransmissionUtil): u16be header length + SendInfo JSON + body,
 * pieces of at most 503 bytes behind u16be pkgId/total/index, each followed by the end marker; md5 of the body.
 * It keeps its own state, answers requests 10001-10019 with code+10000, applies settings 50001-50027 and takes
 * forwarded notifications 50028 (answering code+10000), and answers a received file (dail, music, book) with {"code":201}, or {"code":401} on a bad md5 or
 * missing piece. With the HTTP flag it also serves the same replies at its serverAddress + "/data" on loopback
 * (multipart type, content, extend, file) and reports that address in its 10001 reply; without it it reports "",
 * so the app uses the Bluetooth path.
 */
public class FakeWatch {

    public static final byte[] END_MARKER = "`&!~$%".getBytes();

    public final String mac;
    // state
    public final JSONObject preference = new JSONObject(true);
    public final JSONObject target = new JSONObject(true);
    public final JSONObject userInfo = new JSONObject(true);
    public JSONObject dnd = new JSONObject(true);
    public JSONObject period = new JSONObject(true);
    public JSONObject personCard = new JSONObject(true);
    public JSONObject longSit = new JSONObject(true);
    public JSONObject drink = new JSONObject(true);
    public final JSONArray contacts = new JSONArray();
    public final JSONArray alarms = new JSONArray();
    public final JSONArray faces = new JSONArray();
    public final JSONArray functionKeys = new JSONArray();
    public final List<String> music = new ArrayList<>();
    public final List<String> books = new ArrayList<>();
    /** forwarded phone notifications (50028), as received */
    public final JSONArray notifications = new JSONArray();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public int heartAuto = 1;
    public int oxygenAuto = 0;
    public int reboots = 0;
    public int findRequests = 0;
    public final JSONArray stepRecords = new JSONArray();
    public final JSONArray sleepRecords = new JSONArray();
    public final JSONArray heartRecords = new JSONArray();
    public final JSONArray oxygenRecords = new JSONArray();
    public final JSONArray sportRecords = new JSONArray();
    /** every message and file name received, in order */
    public final List<String> received = new ArrayList<>();
    /** true: its storage is full, so every received file is answered {"code":401} */
    public volatile boolean storageFull;

    private HttpServer http;
    private String serverAddress = "";
    private final Map<Integer, byte[][]> pieces = new HashMap<>();

    /**
     * @param mac     the watch's Bluetooth address, also reported in common.mac
     * @param useHttp true: serve HTTP on loopback and report its address; false: report "" (Bluetooth only)
     */
    public FakeWatch(String mac, boolean useHttp) throws IOException {
        this.mac = mac;
        seed();
        if (useHttp) startHttp();
    }

    public String getName() {
        return Constants.WATCH_BT_NAME;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    /** switches the reported address to "" (Bluetooth path) or back to the HTTP server, if one runs */
    public synchronized void setReportHttp(boolean report) {
        preference.put("serverAddress", report && http != null ? serverAddress : "");
    }

    private void seed() {
        JSONObject common = new JSONObject(true);
        // The battery level stays at 87 for the whole run, whereas a real watch reports its
        // current charge.
        common.put("battery", 87);
        common.put("brand", "Telrimex");
        common.put("model", "TW-1");
        common.put("version", "1.0.3");
        common.put("mac", mac);
        common.put("imei", "860000000000001");
        common.put("sn", "SN0001");
        common.put("width", 466);
        common.put("height", 466);
        preference.clear();
        preference.put("callReminder", 1);
        preference.put("common", common);
        preference.put("customKey", "com.telrimex.heart");
        preference.put("distanceUnit", 0);
        preference.put("homeView", 0);
        preference.put("timeStyle", 0);
        preference.put("weatherUnit", 0);
        preference.put("serverAddress", serverAddress);

        target.clear();
        target.put("step", 8000);
        target.put("kcal", 300);
        target.put("distance", 5000);
        target.put("exerciseTime", 30);
        target.put("sleepTime", 480);
        userInfo.clear();
        userInfo.put("height", 170);
        userInfo.put("weight", 65);
        userInfo.put("sex", 1);
        userInfo.put("name", "Watch User");
        userInfo.put("birthday", "1990-01-01");
        dnd = JSON.parseObject("{\"isEnable\":0,\"startTime\":\"22:00\",\"endTime\":\"07:00\"}");
        period = JSON.parseObject("{\"isEnable\":1,\"sustain\":5,\"cycle\":28,\"data\":\"2026-01-01\",\"isRemind\":1,"
                + "\"periodRemind\":2,\"ovulationRemind\":1,\"timeRemind\":\"09:00\"}");
        personCard = JSON.parseObject("{\"instagram\":\"\",\"facebook\":\"\",\"x\":\"\",\"whatsapp\":\"\",\"qq\":\"\",\"wechart\":\"\"}");
        longSit = JSON.parseObject("{\"isEnable\":0,\"intervalTime\":60,\"repeatCode\":\"8\",\"startTime\":\"09:00\",\"endTime\":\"18:00\"}");
        drink = JSON.parseObject("{\"isEnable\":1,\"repeatCode\":\"11\","
                + "\"times\":\"08:00,1;10:00,1;12:00,1;14:00,1;16:00,1;18:00,1;20:00,0;22:00,0\"}");
        contacts.clear();
        contacts.add(JSON.parseObject("{\"name\":\"Alice\",\"phone\":\"10086\",\"uId\":1}"));
        alarms.clear();
        alarms.add(JSON.parseObject("{\"iD\":1,\"time\":\"07:30\",\"active\":1,\"repeatCode\":\"8\",\"ring\":3,\"ring_id\":0,\"title\":\"Wake\"}"));
        faces.clear();
        faces.add(JSON.parseObject("{\"id\":\"1\",\"isDefault\":1}"));
        functionKeys.clear();
        functionKeys.add(JSON.parseObject("{\"name\":\"Heart rate\",\"packageName\":\"com.telrimex.heart\"}"));
        functionKeys.add(JSON.parseObject("{\"name\":\"Sport\",\"packageName\":\"com.telrimex.sport\"}"));
        music.clear();
        music.add("seed.mp3");
        books.clear();
        books.add("seed.txt");
        files.clear();
        heartAuto = 1;
        oxygenAuto = 0;

        // a few records: today and yesterday, times in ms
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        long day = 24L * 3600 * 1000;
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        stepRecords.clear();
        sleepRecords.clear();
        heartRecords.clear();
        oxygenRecords.clear();
        sportRecords.clear();
        for (int d = 0; d < 2; d++) {
            long start = today - d * day;
            stepRecords.add(obj("id", d + 1, "today", ymd.format(start), "step", 4321 + d * 1000, "date", start));
            // sleep: minutes of the day (an end before the start crosses midnight), types 0 awake/1 REM/2 core/3 deep
            sleepRecords.add(obj("id", 4 * d + 1, "date", start, "startTime", 23 * 60, "endTime", 60, "sleepType", 2, "heartRate", 58));
            sleepRecords.add(obj("id", 4 * d + 2, "date", start, "startTime", 60, "endTime", 4 * 60, "sleepType", 3, "heartRate", 52));
            sleepRecords.add(obj("id", 4 * d + 3, "date", start, "startTime", 4 * 60, "endTime", 5 * 60 + 30, "sleepType", 1, "heartRate", 60));
            sleepRecords.add(obj("id", 4 * d + 4, "date", start, "startTime", 5 * 60 + 30, "endTime", 6 * 60, "sleepType", 0, "heartRate", 66));
            // a minute before now (08:00 at most), but late enough that the 30 min run before it stays in its day
            long t = Math.max(start + 31 * 60000L, Math.min(now, start + 8 * 3600 * 1000L) - 60000);
            heartRecords.add(obj("batch", d + 1, "datetime", t, "heartRate", 72 + d, "id", d + 1, "type", "auto"));
            oxygenRecords.add(obj("batch", d + 1, "datetime", t, "oxygen", 98 - d, "id", d + 1, "type", "auto"));
            sportRecords.add(obj("id", d + 1, "type", 1, "exerciseName", "Run", "startTime", t - 1800000, "endTime", t,
                    "totalTime", 1800000L, "totalDistance", 4000, "totalKcl", 250, "averageHeartRate", 130,
                    "highHeartRate", 160, "lowHeartRate", 95, "speed", 8.0f));
        }
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    // ---------------------------------------------------------------- requests and settings

    /** Handles one message {"code":N[,"msg":...]}; returns the reply JSON, or null for an unknown or unreadable message. */
    public synchronized String handleMessage(String text) {
        received.add(text);
        JSONObject req;
        try {
            req = JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
        if (req == null || !req.containsKey("code")) return null;
        int code = req.getIntValue("code");
        Object msg = msgOf(req);
        Object out;
        switch (code) {
            case 10001: out = preference; break;
            case 10002: out = target; break;
            case 10003: out = dnd; break;
            case 10004: out = contacts; break;
            case 10005: out = inRange(sportRecords, "startTime", msg); break;
            case 10006: out = alarms; break;
            case 10007: out = period; break;
            case 10008: out = music; break;
            case 10009: out = obj("auto", heartAuto, "heartRecordList", inRange(heartRecords, "datetime", msg)); break;
            case 10010: out = obj("auto", oxygenAuto, "oxygenRecordList", inRange(oxygenRecords, "datetime", msg)); break;
            case 10011: out = books; break;
            case 10012: out = personCard; break;
            case 10013: out = longSit; break;
            case 10014: out = drink; break;
            case 10015: out = userInfo; break;
            case 10016: out = faces; break;
            case 10017: out = inRange(stepRecords, "date", msg); break;
            case 10018: out = functionKeys; break;
            case 10019: out = inRange(sleepRecords, "date", msg); break;
            default:
                if (code < 50001 || code > Constants.SET_CODE_NOTIFY_MSG) return null;
                apply(code, msg);
                return obj("code", code + 10000).toJSONString();
        }
        return obj("code", code + 10000, "msg", out).toJSONString();
    }

    /** msg as sent: a JSON text inside a string is read as JSON */
    private static Object msgOf(JSONObject req) {
        Object m = req.get("msg");
        if (m instanceof String) {
            String s = ((String) m).trim();
            if (s.startsWith("{") || s.startsWith("[")) {
                try {
                    return JSON.parse(s);
                } catch (Exception ignore) {
                }
            }
        }
        return m;
    }

    /** records whose time field lies in "startMs,endMs"; all of them when no range is given */
    private static JSONArray inRange(JSONArray records, String field, Object range) {
        if (!(range instanceof String)) return records;
        String[] p = ((String) range).split(",");
        try {
            long from = Long.parseLong(p[0].trim()), to = Long.parseLong(p[1].trim());
            JSONArray out = new JSONArray();
            for (int i = 0; i < records.size(); i++) {
                long t = records.getJSONObject(i).getLongValue(field);
                if (t >= from && t <= to) out.add(records.getJSONObject(i));
            }
            return out;
        } catch (Exception e) {
            return records;
        }
    }

    private static int intOf(Object msg) {
        try {
            return Integer.parseInt(String.valueOf(msg).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static JSONObject objOf(Object msg) {
        return msg instanceof JSONObject ? (JSONObject) msg : new JSONObject(true);
    }

    private void apply(int code, Object msg) {
        switch (code) {
            case Constants.SET_CODE_APP_VIEW: preference.put("homeView", intOf(msg)); break;
            case Constants.SET_CODE_CUSTOM_KEY: preference.put("customKey", String.valueOf(msg)); break;
            case Constants.SET_CODE_CALL_NOTIFY: preference.put("callReminder", intOf(msg)); break;
            case Constants.SET_CODE_TARGET:
                for (String k : new String[]{"step", "kcal", "distance", "exerciseTime", "sleepTime"})
                    if (objOf(msg).containsKey(k)) target.put(k, objOf(msg).getIntValue(k));
                break;
            case Constants.SET_CODE_DISTURBED: dnd = objOf(msg); break;
            case Constants.SET_CODE_WEATHER: preference.put("weatherUnit", intOf(msg)); break;
            case Constants.SET_CODE_DISTANCE: preference.put("distanceUnit", intOf(msg)); break;
            case Constants.SET_CODE_TIME_STYLE: preference.put("timeStyle", intOf(msg)); break;
            case Constants.SET_CODE_AUTO_HR: heartAuto = intOf(msg); break;
            case Constants.SET_CODE_JQ: period = objOf(msg); break;
            case Constants.SET_CODE_AUTO_OXY: oxygenAuto = intOf(msg); break;
            case Constants.SET_CODE_PAPER: personCard = objOf(msg); break;
            case Constants.SET_CODE_ADD_CONTRACT:
                for (JSONObject c : listOf(msg)) {
                    removeBy(contacts, "uId", c.getString("uId"));
                    contacts.add(c);
                }
                break;
            case Constants.SET_CODE_MODIFY_CONTACT:
                for (JSONObject c : listOf(msg)) {
                    removeBy(contacts, "uId", c.getString("uId"));
                    contacts.add(c);
                }
                break;
            case Constants.SET_CODE_DEL_CONTACT: removeBy(contacts, "uId", String.valueOf(msg)); break;
            case Constants.SET_CODE_LONG_SIT: longSit = objOf(msg); break;
            case Constants.SET_CODE_DRINK: drink = objOf(msg); break;
            case Constants.SET_CODE_ADD_ALARM:
                for (JSONObject a : listOf(msg)) {
                    int max = 0;
                    for (int i = 0; i < alarms.size(); i++) max = Math.max(max, alarms.getJSONObject(i).getIntValue("iD"));
                    if (a.getIntValue("iD") <= 0 || hasId(alarms, "iD", a.getString("iD"))) a.put("iD", max + 1);
                    alarms.add(a);
                }
                break;
            case Constants.SET_CODE_MODIFY_ALARM:
                for (JSONObject a : listOf(msg)) {
                    int at = indexBy(alarms, "iD", a.getString("iD"));
                    if (at >= 0) alarms.set(at, a); else alarms.add(a);
                }
                break;
            case Constants.SET_CODE_DEL_ALARM: removeBy(alarms, "iD", String.valueOf(msg)); break;
            // A reboot only raises this counter: the state and the open stream stay as they are,
            // whereas a real watch restarts and loses its connection.
            case Constants.SET_CODE_REBOOT: reboots++; break;
            case Constants.SET_CODE_FACTORY: seed(); break;
            case Constants.SET_CODE_USER_INFO:
                for (String k : new String[]{"height", "weight", "sex", "name", "birthday"})
                    if (objOf(msg).containsKey(k)) userInfo.put(k, objOf(msg).get(k));
                break;
            case Constants.SET_CODE_DELETE_WATCH_FACE: removeBy(faces, "id", String.valueOf(msg)); break;
            case Constants.SET_CODE_DELETE_MUSIC: music.remove(String.valueOf(msg)); break;
            case Constants.SET_CODE_DELETE_EBOOK: books.remove(String.valueOf(msg)); break;
            case Constants.REQUEST_CODE_FIND_DEVICE: findRequests++; break;
            case Constants.SET_CODE_NOTIFY_MSG: notifications.add(objOf(msg)); break;
        }
    }

    private static List<JSONObject> listOf(Object msg) {
        List<JSONObject> out = new ArrayList<>();
        if (msg instanceof JSONObject) out.add((JSONObject) msg);
        if (msg instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) msg).size(); i++) out.add(((JSONArray) msg).getJSONObject(i));
        }
        return out;
    }

    private static int indexBy(JSONArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (String.valueOf(list.getJSONObject(i).get(key)).equals(value)) return i;
        }
        return -1;
    }

    private static boolean hasId(JSONArray list, String key, String value) {
        return indexBy(list, key, value) >= 0;
    }

    private static void removeBy(JSONArray list, String key, String value) {
        for (int at; (at = indexBy(list, key, value)) >= 0; ) list.remove(at);
    }

    /** Stores a received file (dail: extend "<dialId>+<name>" or a designer face's name; music/book: extend = file name); returns the reply. */
    public synchronized String handleFile(String type, String extend, byte[] data, boolean intact) {
        received.add(type + ":" + extend);
        if (!intact || storageFull || extend == null || extend.isEmpty()) return "{\"code\":401}";
        switch (type) {
            case TransmissionUtil.TYPE_FILE_DAIL:
                // a store face: "<dialId>+<name>"; a face made in the designer has no store id, its name stands for it
                String[] p = extend.split("\\+", 2);
                if (!hasId(faces, "id", p[0])) faces.add(obj("id", p[0], "isDefault", 0));
                break;
            case TransmissionUtil.TYPE_FILE_MUSIC:
                if (!music.contains(extend)) music.add(extend);
                break;
            case TransmissionUtil.TYPE_FILE_BOOK:
                if (!books.contains(extend)) books.add(extend);
                break;
            default:
                return "{\"code\":401}";
        }
        files.put(type + "/" + extend, data);
        return "{\"code\":201}";
    }

    // ---------------------------------------------------------------- Bluetooth framing

    /** Reads the app's frames from in and writes replies to out, until in ends; on its own thread. */
    public Thread serve(InputStream in, OutputStream out) {
        Thread t = new Thread(() -> {
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[512];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                    byte[] all = buf.toByteArray();
                    int cur = 0;
                    for (int at; (at = indexOf(all, END_MARKER, cur)) >= 0; cur = at + END_MARKER.length) {
                        String reply = onFrame(Arrays.copyOfRange(all, cur, at));
                        if (reply != null) write(out, reply);
                    }
                    buf.reset();
                    buf.write(all, cur, all.length - cur);
                }
            } catch (IOException ignore) {
                // stream closed: the link is gone
            }
        }, "fake-watch");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Sends one message to the app as frames, each followed by the end marker. */
    public void write(OutputStream out, String json) throws IOException {
        byte[][] frames = Send.send(TransmissionUtil.TYPE_MSG, json, null);
        synchronized (out) {
            for (byte[] f : frames) {
                out.write(f);
                out.write(END_MARKER);
            }
            out.flush();
        }
    }

    /** One frame: pkgId, total, index (u16be each) + data; returns a reply when a message is complete. */
    synchronized String onFrame(byte[] frame) {
        if (frame.length < 6) return null;
        int pkgId = u16(frame, 0), total = u16(frame, 2), index = u16(frame, 4);
        byte[][] parts = pieces.get(pkgId);
        if (index == 0) {
            parts = new byte[total][];
            pieces.put(pkgId, parts);
        }
        if (parts == null || index >= parts.length || parts.length != total
                || (index > 0 && parts[index - 1] == null)) {
            pieces.remove(pkgId);
            return "{\"code\":401}"; // a piece went missing
        }
        parts[index] = Arrays.copyOfRange(frame, 6, frame.length);
        if (index + 1 < total) return null;
        pieces.remove(pkgId);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] p : parts) all.write(p, 0, p.length);
        byte[] pkg = all.toByteArray();
        int headLen = u16(pkg, 0);
        SendInfo info = JSON.parseObject(new String(pkg, 2, headLen, StandardCharsets.UTF_8), SendInfo.class);
        byte[] body = Arrays.copyOfRange(pkg, 2 + headLen, pkg.length);
        boolean intact = TransmissionUtil.getMD5(body).equals(info.getMd5());
        if (TransmissionUtil.TYPE_MSG.equals(info.getType())) {
            return intact ? handleMessage(new String(body, StandardCharsets.UTF_8)) : null;
        }
        return handleFile(info.getType(), info.getExtend(), body, intact);
    }

    private static int u16(byte[] b, int at) {
        return ((b[at] & 0xff) << 8) | (b[at + 1] & 0xff);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- HTTP

    private void startHttp() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/data", this::onHttp);
        http.start();
        serverAddress = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
        preference.put("serverAddress", serverAddress);
    }

    private void onHttp(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try {
            Map<String, byte[]> parts = parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
            String type = text(parts.get("type"));
            if (!"POST".equals(ex.getRequestMethod()) || type == null) {
                status = 400;
                reply = "{\"code\":400}";
            } else if (TransmissionUtil.TYPE_MSG.equals(type)) {
                reply = handleMessage(text(parts.get("content")));
                if (reply == null) {
                    status = 400;
                    reply = "{\"code\":400}";
                }
            } else {
                byte[] file = parts.get("file");
                reply = handleFile(type, text(parts.get("extend")), file, file != null);
                if (file == null) status = 400;
            }
        } catch (Exception e) {
            status = 400;
            reply = "{\"code\":400}";
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** multipart/form-data: part name -> bytes */
    static Map<String, byte[]> parseMultipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi < 0) return parts;
        String boundary = contentType.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, crlf2, start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // the CRLF before the delimiter
            int ni = head.indexOf("name=\"");
            if (ni >= 0 && dataEnd >= headEnd + 4) {
                String name = head.substring(ni + 6, head.indexOf('"', ni + 6));
                parts.put(name, Arrays.copyOfRange(body, headEnd + 4, dataEnd));
            }
            at = next;
        }
        return parts;
    }

    /** stops the HTTP server, if any */
    public void close() {
        if (http != null) http.stop(0);
    }
}
