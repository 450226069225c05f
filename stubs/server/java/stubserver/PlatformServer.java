package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the school platform's HTTP API (the api/... paths of the app's current screens) and its file server.
 * Users, classes, lessons, dictionary URLs, file config and the app-update entry come from a data file
 * (stubs/server/data/platform.json). It checks captchas and passwords, issues tokens that expire and refreshes them,
 * answers user and study info for the token's user, keeps published homework, stores uploaded files and serves them,
 * and registers uploaded files as resources (the older platform's peldetro_yy/res/insert_resource_base_info).
 * Run: java stubserver.PlatformServer [port] [data.json] [files-dir]  (defaults 8090, the data file, target/platform-files)
 */
public class PlatformServer {
    public static final int CODE_TOKEN = 4010001;

    static {
        // like a usual web server, drop a request that does not come within 2 s (a TLS handshake sent to this plain
        // HTTP port, for one): the JDK's server would wait for it without end
        System.setProperty("sun.net.httpserver.maxReqTime", "2");
    }

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final File filesDir;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();       // key -> text
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();      // token -> session
    private final Map<String, String> homework = new ConcurrentHashMap<>();       // examInformationId -> body
    /** The older server's paths (peldetro_yy/..., the area list, icomet). */
    public final OldPlatform old;
    private final Map<String, String> resources = new ConcurrentHashMap<>();      // file_id -> registration form
    /** Seconds added to the clock (a test can age tokens). */
    public volatile long clockOffset;
    /** The paths asked for, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The class server's host, put in place of "{classServer}" in the lessons' ip lists. */
    public volatile String classServer = "127.0.0.1";

    private static final class Session {
        final JsonObject user;
        final long expires;

        Session(JsonObject user, long expires) {
            this.user = user;
            this.expires = expires;
        }
    }

    public PlatformServer(int port, JsonObject data, File filesDir) throws IOException {
        this("127.0.0.1", port, data, filesDir);
    }

    public PlatformServer(String host, int port, JsonObject data, File filesDir) throws IOException {
        this.data = data;
        this.filesDir = filesDir;
        filesDir.mkdirs();
        if (data.has("files")) {
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("files").entrySet()) {
                File f = new File(filesDir, e.getKey());
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        old = new OldPlatform(data.getAsJsonObject("old"), baseUrl(), filesDir);
    }

    public static JsonObject load(File file) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    public static JsonObject loadDefault() throws IOException {
        try (InputStream in = PlatformServer.class.getResourceAsStream("/stubdata/platform.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public PlatformServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    public File filesDir() {
        return filesDir;
    }

    /** The text a captcha image shows (what a person reads off the picture). */
    public String captchaText(String key) {
        return captchas.get(key);
    }

    /** The data the server answers from (a test may change it while the server runs). */
    public JsonObject data() {
        return data;
    }

    /** Signs the user in as a login would and returns the token. */
    public String login(String loginName) {
        return issue(user("loginName", loginName)).get("token").getAsString();
    }

    public Map<String, String> homework() {
        return homework;
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            requests.add(path);
            byte[] body = read(ex.getRequestBody());
            if (cloudUpload(ex, path, body)) {
                return;
            }
            Object[] oldReply = old.handle(path, ex.getRequestURI().getRawQuery(), body);
            if (oldReply != null) {
                send(ex, (Integer) oldReply[0], "application/json;charset=UTF-8", oldReply[1].toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("api/")) {
                JsonElement reply = api(ex, path, method, body);
                if (reply == null) {
                    send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("peldetro_yy/res/insert_resource_base_info")) {
                send(ex, 200, "application/json;charset=UTF-8", gson.toJson(bindResource(body)).getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(method) || "PUT".equals(method)) {
                storeUpload(ex, path, body);
            } else {
                serveFile(ex, path);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement api(HttpExchange ex, String path, String method, byte[] body) {
        String[] p = path.split("/");
        switch (path) {
            case "api/cas/sz/code":
                return captcha();
            case "api/cas/login/restful":
            case "api/cas/sz/login/restful":
                return login(parse(body).getAsJsonObject());
            case "api/cas/login/refresh":
                return refresh(query(ex, "oldToken"));
            case "api/base/v1/app/mobile/update":
                return appUpdate(parse(body).getAsJsonObject());
            case "api/base/v1/dic/item/batch":
                return dictionary(parse(body).getAsJsonArray());
            case "api/file/v1/file/config":
                return result(200, "成功", data.get("fileConfig"));
            default:
                break;
        }
        if (path.startsWith("api/base/v1/globalConfig/getValueByKey/")) {
            JsonElement v = data.getAsJsonObject("globalConfig").get(p[p.length - 1]);
            JsonObject o = new JsonObject();
            o.addProperty("status", v == null ? 404 : 200);
            if (v != null) {
                o.addProperty("data", v.getAsString().replace("{base}", baseUrl()));
            }
            return o;
        }
        Session s = session(ex.getRequestHeaders().getFirst("Authorization"));
        if (s == null) {
            return result(CODE_TOKEN, "你的用户身份已过期!", null);
        }
        switch (path) {
            case "api/base/v1/user/current":
                return result(200, "成功", userInfo(s.user));
            case "api/login/heartbeat":
                return result(200, "成功", new JsonObject());
            case "api/homework/v1/exam/publish/homework":
                JsonObject hw = parse(body).getAsJsonObject();
                String id = hw.has("examInformationId") ? hw.get("examInformationId").getAsString() : UUID.randomUUID().toString();
                homework.put(id, hw.toString());
                return result(200, "发布成功", new JsonObject());
            default:
                break;
        }
        if (path.startsWith("api/study/classroomTeachingStudy/getStudyInfo/")) {
            return studyInfo(s.user, Boolean.parseBoolean(p[p.length - 1]));
        }
        if (path.startsWith("api/homework/v1/exam/publish/homework/cancelPublish/")) {
            homework.remove(p[p.length - 1]);
            return result(200, "取消成功", new JsonObject());
        }
        if (path.startsWith("api/base/v1/studentClass/exist/")) {
            JsonObject u = user("baseUserId", p[p.length - 2]);
            JsonObject o = new JsonObject();
            o.addProperty("status", 200);
            o.addProperty("data", u != null && p[p.length - 1].equals(str(u, "classId")));
            return o;
        }
        return null;
    }

    /**
     * The cloud upload of the older screens (HWCloudUtils, settings under "cloudUpload"): for a user with a live token
     * the platform signs an upload policy (peldetro_yy/ypt/uploadres/getSignatureInfo) and names the bucket
     * (peldetro_yy/ybk/dsxt/getOssInfo); the bucket (obs/<bucket>) takes a form post whose access key, signature,
     * expiry and key prefix it checks, and stores the file under its key. True when the path was one of these.
     */
    private boolean cloudUpload(HttpExchange ex, String path, byte[] body) throws IOException {
        JsonObject cfg = data.getAsJsonObject("cloudUpload");
        if (cfg == null) {
            return false;
        }
        String bucketPath = "obs/" + str(cfg, "bucket");
        boolean sign = path.equals("peldetro_yy/ypt/uploadres/getSignatureInfo");
        if (sign || path.equals("peldetro_yy/ybk/dsxt/getOssInfo")) {
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("token=([^;]*)").matcher(cookie == null ? "" : cookie);
            if (!m.find() || session(m.group(1)) == null) {
                send(ex, 401, "application/json;charset=UTF-8", gson.toJson(result(CODE_TOKEN, "你的用户身份已过期!", null)).getBytes(StandardCharsets.UTF_8));
                return true;
            }
            JsonObject o = new JsonObject();
            if (sign) {
                JsonObject policy = new JsonObject();
                policy.addProperty("expiration", now() + cfg.get("policySeconds").getAsLong());
                policy.addProperty("keyPrefix", str(cfg, "keyPrefix"));
                String encoded = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
                o.addProperty("ContentType", "application/octet-stream");
                o.addProperty("OSSAccessKeyId", str(cfg, "accessKeyId"));
                o.addProperty("Signature", sign(encoded, str(cfg, "secret")));
                o.addProperty("policy", encoded);
            } else {
                JsonObject d = new JsonObject();
                d.addProperty("bucket_domain_url", baseUrl() + bucketPath);
                o.add("data", d);
            }
            send(ex, 200, "application/json;charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (!path.equals(bucketPath)) {
            return false;
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, String> f = Multipart.fields(body, boundary);
        Multipart file = Multipart.file(body, boundary);
        String policy = String.valueOf(f.get("policy"));
        String key = String.valueOf(f.get("key"));
        String error = null;
        if (!str(cfg, "accessKeyId").equals(f.get("AccessKeyId")) || !sign(policy, str(cfg, "secret")).equals(f.get("Signature"))) {
            error = "SignatureDoesNotMatch";
        } else {
            JsonObject p = JsonParser.parseString(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8)).getAsJsonObject();
            if (p.get("expiration").getAsLong() < now()) {
                error = "PolicyExpired";
            } else if (!key.startsWith(str(p, "keyPrefix")) || key.contains("..") || file == null) {
                error = "InvalidArgument";
            }
        }
        if (error != null) {
            send(ex, 403, "text/plain", error.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        File dest = new File(filesDir, key);
        dest.getParentFile().mkdirs();
        Files.write(dest.toPath(), file.content);
        send(ex, 204, "text/plain", new byte[0]);
        return true;
    }

    private static String sign(String text, String secret) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject result(int status, String message, JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (d != null) {
            o.add("data", d);
        }
        return o;
    }

    private JsonObject captcha() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(random.nextInt(10));
        }
        String key = UUID.randomUUID().toString();
        captchas.put(key, text.toString());
        JsonObject o = new JsonObject();
        o.addProperty("captchaKey", key);
        o.addProperty("imageBase", Base64.getEncoder().encodeToString(drawDigits(text.toString())));
        return result(200, "成功", o);
    }

    /** Draws the digits as seven-segment figures (no fonts needed). */
    private byte[] drawDigits(String digits) {
        // segments a,b,c,d,e,f,g for 0-9
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage img = new BufferedImage(24 * digits.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x1565C0));
        g.setStroke(new BasicStroke(3));
        for (int i = 0; i < digits.length(); i++) {
            int m = seg[digits.charAt(i) - '0'];
            int x = 6 + 24 * i;
            int[][] lines = {{x, 6, x + 14, 6}, {x + 14, 6, x + 14, 20}, {x + 14, 20, x + 14, 34}, {x, 34, x + 14, 34},
                {x, 20, x, 34}, {x, 6, x, 20}, {x, 20, x + 14, 20}};
            for (int k = 0; k < 7; k++) {
                if ((m & (1 << k)) != 0) {
                    g.drawLine(lines[k][0], lines[k][1], lines[k][2], lines[k][3]);
                }
            }
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject login(JsonObject req) {
        String key = str(req, "captchaKey");
        String expected = key == null ? null : captchas.remove(key);
        if (expected == null || !expected.equalsIgnoreCase(String.valueOf(str(req, "captchaValue")).trim())) {
            return result(500, "验证码错误", null);
        }
        JsonObject u = user("loginName", str(req, "username"));
        if (u == null || !str(u, "password").equals(str(req, "password"))) {
            return result(500, "用户名或密码错误", null);
        }
        return result(200, "登录成功", issue(u));
    }

    private JsonObject issue(JsonObject u) {
        long seconds = data.get("tokenSeconds").getAsLong();
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(u, now() + seconds));
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("expire", String.valueOf(seconds));
        return o;
    }

    private JsonObject refresh(String oldToken) {
        Session s = oldToken == null ? null : sessions.get(oldToken);
        if (s == null || now() > s.expires + data.get("refreshSeconds").getAsLong()) {
            return result(CODE_TOKEN, "你的用户身份已过期!", null);
        }
        sessions.remove(oldToken);
        return result(200, "成功", issue(s.user));
    }

    private Session session(String token) {
        Session s = token == null ? null : sessions.get(token.trim());
        return s == null || now() > s.expires ? null : s;
    }

    private JsonObject userInfo(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    private JsonObject appUpdate(JsonObject req) {
        JsonObject up = data.getAsJsonObject("appUpdate");
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        if (up.get("packageName").getAsString().equals(str(req, "packageName"))
                && req.has("buildCode") && up.get("buildCode").getAsInt() > req.get("buildCode").getAsInt()) {
            JsonObject item = new JsonObject();
            item.addProperty("file", str(up, "file"));
            item.addProperty("buildCode", up.get("buildCode").getAsInt());
            item.addProperty("version", str(up, "version"));
            item.addProperty("log", str(up, "log"));
            list.add(item);
        }
        o.addProperty("isForce", str(up, "isForce"));
        o.add("updateInfo", list);
        return result(200, "成功", o);
    }

    private JsonObject dictionary(JsonArray keys) {
        JsonObject o = new JsonObject();
        for (JsonElement k : keys) {
            JsonElement v = data.getAsJsonObject("dictionary").get(k.getAsString());
            if (v != null) {
                o.add(k.getAsString(), v);
            }
        }
        return result(200, "成功", o);
    }

    private JsonObject studyInfo(JsonObject u, boolean isTeacher) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("studies")) {
            JsonObject st = e.getAsJsonObject();
            boolean mine = isTeacher ? str(st, "teacherId").equals(str(u, "baseUserId")) : str(st, "classId").equals(str(u, "classId"));
            if (!mine) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("type", "1");
            entry.addProperty("offline", "0");
            entry.addProperty("id", str(st, "teacherId"));
            entry.add("IP", parse(st.get("classServerIps").toString().replace("{classServer}", classServer).getBytes(StandardCharsets.UTF_8)));
            entry.addProperty("class_id", str(st, "classId"));
            entry.addProperty("yearId", str(st, "yearId"));
            entry.addProperty("yearName", str(st, "yearName"));
            JsonObject row = new JsonObject();
            row.addProperty("classroomTeachingStudyId", str(st, "classroomTeachingStudyId"));
            row.addProperty("courseBaseId", str(st, "courseBaseId"));
            row.addProperty("className", str(st, "className"));
            row.addProperty("content", Base64.getEncoder().encodeToString(entry.toString().getBytes(StandardCharsets.UTF_8)));
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        return result(200, "成功", o);
    }

    private JsonObject user(String field, String value) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The older platform's resource registration (form fields file_id, resource_format, person_id, resource_title...):
     * a file id of a user becomes a resource with a numeric id and an info id (the upload of the file may still be
     * under way).
     */
    private JsonObject bindResource(byte[] body) throws IOException {
        Map<String, String> form = new java.util.HashMap<>();
        for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] a = kv.split("=", 2);
            form.put(URLDecoder.decode(a[0], "UTF-8"), a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "");
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", !isEmpty(form.get("file_id")) && !isEmpty(form.get("person_id")));
        if (o.get("success").getAsBoolean()) {
            resources.put(form.get("file_id"), form.toString());
            o.addProperty("resource_id_int", String.valueOf(resources.size()));
            o.addProperty("resource_info_id", UUID.randomUUID().toString());
            o.addProperty("resource_title", form.get("resource_title"));
        }
        return o;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private void storeUpload(HttpExchange ex, String path, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String name = null;
        byte[] content = body;
        if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            Multipart part = Multipart.file(body, boundary);
            if (part == null) {
                send(ex, 400, "text/plain", "no file part".getBytes(StandardCharsets.UTF_8));
                return;
            }
            name = part.name;
            content = part.content;
        }
        if (name == null || name.isEmpty()) {
            name = new File(path).getName();
        }
        File dest = new File(filesDir, new File(name).getName());
        Files.write(dest.toPath(), content);
        send(ex, 200, "application/json;charset=UTF-8", ("{\"status\":200,\"data\":\"" + dest.getName() + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        JsonElement page = data.getAsJsonObject("pages").get(path);
        if (page != null) {
            send(ex, 200, "text/html;charset=UTF-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        String rel = URLDecoder.decode(path.replaceFirst("^files/", ""), "UTF-8");
        File f = new File(filesDir, rel);
        if (rel.contains("..") || !f.isFile()) {
            f = new File(filesDir, new File(rel).getName());
        }
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) {
            return null;
        }
        for (String kv : q.split("&")) {
            String[] a = kv.split("=", 2);
            if (a[0].equals(name)) {
                try {
                    return a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "";
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    private static JsonElement parse(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        JsonObject d = args.length > 1 ? load(new File(args[1])) : loadDefault();
        File files = new File(args.length > 2 ? args[2] : "target/platform-files");
        PlatformServer s = new PlatformServer(port, d, files).start();
        System.out.println("platform stand-in on " + s.baseUrl());
    }
}
