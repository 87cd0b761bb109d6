/*
 * Stand-in for the app's store and AI server content (part of FakeServer): the watch model record,
 * watch-face types and faces (preview PNGs and zip files drawn at start, download counts), the
 * watch-app list, the phone-app update record, prompts, watch-face styles (type 0 hands, 1 dials,
 * 2 market) with their character-map files, and AI generation tasks that finish after a short
 * delay with a picture drawn from the prompt (no model).
 */
package com.telrimex.devhost.server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class Catalogue {
    /** Served files by path (e.g. /files/dial/101.zip). */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static class Face {
        String dialId, name, nameChn, typeId, description;
        int version = 1;
        int downloadCount;
    }

    static class Task {
        String taskId, prompt;
        boolean video;
        long doneAt;
        String fileUrl;
    }

    final List<String[]> types = new ArrayList<>();        // typeId, title, description
    final List<Face> faces = new ArrayList<>();
    final Map<String, Task> tasks = new ConcurrentHashMap<>();
    volatile long taskDelayMillis = 15000;
    volatile int updateVersionCode = 2;

    static final String[] PROMPTS = {
            "a cat astronaut floating among stars",
            "sunset over a quiet mountain lake",
            "neon city street in the rain",
            "cherry blossoms in spring wind",
            "deep blue ocean with glowing jellyfish"};
    static final String[] STYLE_NAMES = {"Aurora", "Ember", "Lagoon", "Meadow", "Dusk", "Frost", "Citrus", "Orchid",
            "Slate", "Coral", "Forest", "Sand"};

    Catalogue() {
        String[][] typeRows = {{"1", "Classic", "经典"}, {"2", "Sport", "运动"}, {"3", "Art", "艺术"}};
        int id = 101;
        for (String[] t : typeRows) {
            types.add(new String[]{t[0], t[1], t[1] + " faces"});
            files.put("/files/type/" + t[0] + ".png", png(picture(368, 200, t[1], t[0].hashCode())));
            files.put("/files/type/" + t[0] + "_icon.png", png(picture(96, 96, t[1].substring(0, 1), t[0].hashCode())));
            for (int i = 1; i <= 4; i++, id++) {
                Face f = new Face();
                f.dialId = String.valueOf(id);
                f.name = t[1] + " " + i;
                f.nameChn = t[2] + " " + i;
                f.typeId = t[0];
                f.description = t[1] + " watch face number " + i;
                faces.add(f);
                byte[] preview = png(picture(368, 448, f.name, id));
                files.put("/files/dial/" + id + "_preview.png", preview);
                files.put("/files/dial/" + id + "_bg.png", png(picture(368, 448, "", id)));
                files.put("/files/dial/" + id + ".zip", zip(f, preview));
            }
        }
        files.put("/files/model/1.png", png(picture(200, 200, "W", 7)));
        String[] apps = {"Weather", "Compass", "Stopwatch", "Calculator"};
        for (int i = 0; i < apps.length; i++) {
            files.put("/files/app/" + (i + 1) + ".png", png(picture(96, 96, apps[i].substring(0, 1), i * 31)));
        }
        files.put("/files/apk/watchmanager-" + updateVersionCode + ".apk", "stand-in apk".getBytes(StandardCharsets.UTF_8));
        for (String type : new String[]{"0", "1", "2"}) styles("368*448", type, 1, STYLE_NAMES.length, "");
        for (String page : new String[]{"privacy", "manual", "faq", "agreement"}) {
            files.put("/pages/" + page + ".html", ("<html><body><h1>" + page + "</h1><p>Stand-in page.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    Map<String, Object> model(String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("modelId", "1");
        m.put("name", "Watch");
        m.put("screenResolution", "368*448");
        m.put("cpuModel", "ARM Cortex-M33");
        m.put("ramSize", "8MB");
        m.put("storageCapacity", "512MB");
        m.put("batteryCapacity", "300mAh");
        m.put("operatingSystem", "RTOS");
        m.put("cameraResolution", "");
        m.put("weight", "45g");
        m.put("dimensions", "46x38x11mm");
        m.put("status", "1");
        m.put("picture", "1.png");
        m.put("pictureUrl", base + "/files/model/1.png");
        m.put("userManual", base + "/pages/manual.html");
        m.put("commonProblem", base + "/pages/faq.html");
        m.put("privacyPolicy", base + "/pages/privacy.html");
        m.put("userAgreement", base + "/pages/agreement.html");
        return m;
    }

    List<Map<String, Object>> typeList(String base) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] t : types) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("typeId", t[0]);
            m.put("typeTitle", t[1]);
            m.put("typeImg", t[0] + ".png");
            m.put("iconImg", t[0] + "_icon.png");
            m.put("description", t[2]);
            m.put("iconImgUrl", base + "/files/type/" + t[0] + "_icon.png");
            m.put("typeImgUrl", base + "/files/type/" + t[0] + ".png");
            list.add(m);
        }
        return list;
    }

    Map<String, Object> face(Face f, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("dialId", f.dialId);
        m.put("name", f.name);
        m.put("nameChn", f.nameChn);
        m.put("previewImg", f.dialId + "_preview.png");
        m.put("bgImg", f.dialId + "_bg.png");
        m.put("dialType", f.typeId);
        m.put("file", f.dialId + ".zip");
        m.put("status", "1");
        m.put("modelIds", "1");
        m.put("dialVersion", f.version);
        m.put("previewImgUrl", base + "/files/dial/" + f.dialId + "_preview.png");
        m.put("bgImgUrl", base + "/files/dial/" + f.dialId + "_bg.png");
        m.put("description", f.description);
        m.put("fileUrl", base + "/files/dial/" + f.dialId + ".zip");
        m.put("downloadCount", f.downloadCount);
        return m;
    }

    /** Faces whose id (ids != null) or type (typeIds != null) is in the comma-separated list. */
    List<Map<String, Object>> faces(String ids, String typeIds, String base) {
        List<String> wanted = new ArrayList<>();
        for (String s : (ids != null ? ids : typeIds == null ? "" : typeIds).split(",")) wanted.add(s.trim());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Face f : faces) {
            if (wanted.contains(ids != null ? f.dialId : f.typeId)) list.add(face(f, base));
        }
        return list;
    }

    synchronized Face countDownload(String dialId) {
        for (Face f : faces) {
            if (f.dialId.equals(dialId)) {
                f.downloadCount++;
                return f;
            }
        }
        return null;
    }

    List<Map<String, Object>> apps(String base) {
        String[][] rows = {{"Weather", "com.watch.weather"}, {"Compass", "com.watch.compass"},
                {"Stopwatch", "com.watch.stopwatch"}, {"Calculator", "com.watch.calculator"}};
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("appId", String.valueOf(i + 1));
            m.put("appName", rows[i][0]);
            m.put("packageName", rows[i][1]);
            m.put("className", rows[i][1] + ".MainActivity");
            m.put("appIcon", (i + 1) + ".png");
            m.put("modelIds", "1");
            m.put("versionNumber", "1.0." + i);
            m.put("appIconUrl", base + "/files/app/" + (i + 1) + ".png");
            list.add(m);
        }
        return list;
    }

    /** The update record when versionCode is older, else null. */
    Map<String, Object> update(String packageName, long versionCode, String area, String base) {
        if (!"com.telrimex.watchmanager".equals(packageName) || versionCode >= updateVersionCode) return null;
        byte[] apk = files.get("/files/apk/watchmanager-" + updateVersionCode + ".apk");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appName", "WatchManager");
        m.put("packageName", packageName);
        m.put("area", area);
        m.put("versionCode", updateVersionCode);
        m.put("versionName", "1." + updateVersionCode + ".0");
        m.put("hash", Integer.toHexString(java.util.Arrays.hashCode(apk)));
        m.put("bytes", apk.length);
        m.put("size", apk.length + "B");
        m.put("fileUrl", base + "/files/apk/watchmanager-" + updateVersionCode + ".apk");
        m.put("updateText", "Bug fixes and improvements");
        return m;
    }

    /** One page of styles of the type, drawn at the requested resolution ("W*H"). */
    Map<String, Object> styles(String resolution, String type, int page, int pageSize, String base) {
        int w = 368, h = 448;
        try {
            String[] p = resolution.split("\\*");
            w = Math.max(16, Math.min(1024, Integer.parseInt(p[0].trim())));
            h = Math.max(16, Math.min(1024, Integer.parseInt(p[1].trim())));
        } catch (Exception ignored) {
        }
        int total = "2".equals(type) ? STYLE_NAMES.length : 8;
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(total, page * pageSize); i++) {
            String name = STYLE_NAMES[i % STYLE_NAMES.length];
            String dir = "/files/style/" + type + "/" + w + "x" + h + "/" + i;
            List<Map<String, Object>> items = new ArrayList<>();
            final int ww = w, hh = h, ii = i;
            if ("0".equals(type)) {
                String[] titles = {"hour", "minute", "second"};
                for (int k = 0; k < titles.length; k++) {
                    final int kk = k;
                    files.computeIfAbsent(dir + "_" + titles[k] + ".png", key -> png(hand(ww, hh, kk, ii)));
                    items.add(item(titles[k], base + dir + "_" + titles[k] + ".png", "image"));
                }
                files.computeIfAbsent(dir + "_preview.png", key -> png(handPreview(ww, hh, ii)));
            } else if ("1".equals(type)) {
                files.computeIfAbsent(dir + "_scale.png", key -> png(scale(ww, hh, ii)));
                items.add(item("scale", base + dir + "_scale.png", "image"));
                files.computeIfAbsent(dir + "_preview.png", key -> png(scale(ww, hh, ii)));
            } else {
                // market style 1 ("Ember") is listed with its preview only: no file yet
                if (i != 1) files.computeIfAbsent(dir + "_background.png", key -> png(picture(ww, hh, name, ii * 97)));
                if (i != 1) items.add(item("background", base + dir + "_background.png", "image"));
                files.computeIfAbsent(dir + "_preview.png", key -> png(picture(ww / 2, hh / 2, name, ii * 97)));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("styleName", name);
            m.put("previewUrl", base + dir + "_preview.png");
            m.put("characterMapItem", items);
            data.add(m);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", data);
        result.put("total", total);
        return result;
    }

    private static Map<String, Object> item(String title, String url, String fileType) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("url", url);
        m.put("fileType", fileType);
        return m;
    }

    Task generate(String prompt, boolean video) {
        Task t = new Task();
        t.taskId = UUID.randomUUID().toString().replace("-", "");
        t.prompt = prompt;
        t.video = video;
        t.doneAt = System.currentTimeMillis() + taskDelayMillis;
        tasks.put(t.taskId, t);
        return t;
    }

    /** Status rows for the ids; a finished task gets its picture drawn once. Unknown ids: status null. */
    List<Map<String, Object>> query(String taskIds, boolean video, String base) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : taskIds.split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            Task t = tasks.get(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("taskId", id);
            if (t == null || t.video != video) {
                m.put("status", null);
            } else if (System.currentTimeMillis() < t.doneAt) {
                m.put("status", 1);
                m.put("estimatedCompletionTime", Math.max(1, (t.doneAt - System.currentTimeMillis() + 59999) / 60000));
            } else {
                synchronized (t) {
                    if (t.fileUrl == null) {
                        String path = "/files/ai/" + t.taskId + ".png";
                        files.put(path, png(picture(368, 448, t.prompt, t.prompt.hashCode())));
                        t.fileUrl = path;
                    }
                }
                m.put("status", 2);
                m.put("estimatedCompletionTime", 0);
                m.put("generatedVideoUrl", base + t.fileUrl);
            }
            list.add(m);
        }
        return list;
    }

    // ---- drawing ----

    private static Color color(int seed, int shift) {
        return Color.getHSBColor(((seed * 37 + shift) & 0xff) / 255f, 0.55f, 0.85f);
    }

    /** Gradient from the seed with the text wrapped in the middle. */
    static BufferedImage picture(int w, int h, String text, int seed) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, color(seed, 0), w, h, color(seed, 90)));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(255, 255, 255, 70));
        for (int i = 0; i < 6; i++) {
            int r = (Math.abs(seed >> i) % (w / 3 + 1)) + w / 8;
            g.fillOval(Math.abs(seed * (i + 3)) % w - r / 2, Math.abs(seed * (i + 7)) % h - r / 2, r, r);
        }
        if (!text.isEmpty()) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, w / 14)));
            List<String> lines = new ArrayList<>();
            StringBuilder line = new StringBuilder();
            for (String word : text.split("\\s+")) {
                if (line.length() > 0 && g.getFontMetrics().stringWidth(line + " " + word) > w * 0.85) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(line.toString());
            int lh = g.getFontMetrics().getHeight();
            int y = h / 2 - lh * lines.size() / 2 + g.getFontMetrics().getAscent();
            for (String l : lines) {
                g.drawString(l, (w - g.getFontMetrics().stringWidth(l)) / 2, y);
                y += lh;
            }
        }
        g.dispose();
        return img;
    }

    /** A transparent full-size layer with one hand pointing up (0 hour, 1 minute, 2 second). */
    private static BufferedImage hand(int w, int h, int which, int seed) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int cx = w / 2, cy = h / 2, r = Math.min(w, h) / 2;
        float[] len = {0.5f, 0.75f, 0.9f};
        float[] width = {r / 12f, r / 18f, r / 50f + 1};
        g.setColor(which == 2 ? color(seed, 0) : Color.WHITE);
        g.setStroke(new BasicStroke(width[which], BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.drawLine(cx, cy + r / 8, cx, cy - (int) (r * len[which]));
        g.fillOval(cx - (int) width[which], cy - (int) width[which], (int) width[which] * 2, (int) width[which] * 2);
        g.dispose();
        return img;
    }

    private static BufferedImage handPreview(int w, int h, int seed) {
        BufferedImage img = picture(w, h, "", seed * 53);
        Graphics2D g = img.createGraphics();
        for (int k = 0; k < 3; k++) g.drawImage(hand(w, h, k, seed), 0, 0, null);
        g.dispose();
        return img;
    }

    /** A transparent dial layer: 60 ticks, every fifth longer. */
    private static BufferedImage scale(int w, int h, int seed) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int cx = w / 2, cy = h / 2, r = Math.min(w, h) / 2 - 4;
        g.setColor(color(seed, 40));
        for (int i = 0; i < 60; i++) {
            double a = Math.PI * 2 * i / 60;
            int inner = i % 5 == 0 ? r - r / 8 : r - r / 20;
            g.setStroke(new BasicStroke(i % 5 == 0 ? 4 : 2));
            g.drawLine(cx + (int) (Math.sin(a) * inner), cy - (int) (Math.cos(a) * inner),
                    cx + (int) (Math.sin(a) * r), cy - (int) (Math.cos(a) * r));
        }
        g.dispose();
        return img;
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] zip(Face f, byte[] preview) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("config.json"));
                zip.write(("{\"id\":\"" + f.dialId + "\",\"name\":\"" + f.name + "\",\"version\":" + f.version + "}")
                        .getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("preview.png"));
                zip.write(preview);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
