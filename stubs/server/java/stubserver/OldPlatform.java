package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the older school server of the app's older screens (the peldetro_yy/... paths, the area list and the
 * icomet channels), part of {@link PlatformServer}; its data is the "old" key of platform.json ("{host}" stands for
 * this server's host:port, "{base}" for its base URL). It checks passwords, answers the product check always with
 * "not bought" (like any purchase check's stand-in), keeps sign-ins and points, the last MAC a person logged in with,
 * the PC-scan logins and the icomet messages pushed to a channel ({@link #push}).
 */
public class OldPlatform {
    private final JsonObject data;
    private final String base;
    private final Map<String, List<String>> channels = new HashMap<>();
    private final Map<String, String> macs = new ConcurrentHashMap<>();
    private final Set<String> signed = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Map<String, Integer> points = new ConcurrentHashMap<>();
    /** PC-scan logins: QR code GUID -> login name. */
    public final Map<String, String> scanLogins = new ConcurrentHashMap<>();
    /** Paths asked, in order. */
    public final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private final File filesDir;

    OldPlatform(JsonObject data, String base, File filesDir) {
        this.data = data;
        this.base = base;
        this.filesDir = filesDir;
    }

    /** Publishes an icomet message (content null: no content, as the PC sends at class end) on a channel. */
    public void push(String cname, String content) {
        synchronized (channels) {
            channels.computeIfAbsent(cname, k -> new ArrayList<>()).add(content);
            channels.notifyAll();
        }
    }

    /** Answers an old path with {status, body}, or null when the path is not one of these (the platform answers it). */
    Object[] handle(String path, String rawQuery, byte[] body) {
        try {
            return answer(path, rawQuery, body);
        } catch (Exception e) {
            return new Object[]{500, String.valueOf(e)};
        }
    }

    private Object[] answer(String path, String rawQuery, byte[] body) throws Exception {
        if (!path.startsWith("peldetro_yy/") && !path.startsWith("base_yy/") && !path.startsWith("icomet/")) {
            return null;
        }
        asked.add(path);
        Map<String, String> q = query(rawQuery);
        q.putAll(query(body.length == 0 ? null : new String(body, StandardCharsets.UTF_8)));
        String person = q.get("person_id");
        JsonObject o = new JsonObject();
        switch (path) {
            case "base_yy/admin/new_base/getServerInfo":
                o.addProperty("success", true);
                o.add("list", JsonParser.parseString(data.get("areas").toString().replace("{host}", host())));
                break;
            case "peldetro_yy/new_base/nwCheck":
                o.addProperty("success", true);
                break;
            case "peldetro_yy/login/doLogin":
                JsonObject u = user(q.get("user"));
                if (u == null || !u.get("pwd").getAsString().equals(q.get("pwd"))) {
                    o.addProperty("success", false);
                    o.addProperty("info", "用户名或密码错误");
                } else {
                    o = u.deepCopy();
                    o.remove("pwd");
                    o.addProperty("success", true);
                    o.addProperty("token", Long.toHexString(Double.doubleToLongBits(Math.random())));
                }
                break;
            case "peldetro_yy/base/crm/getCrmInfoByPerson":
                // the purchase check: the product asked for is never bought here (no module in it)
                JsonObject product = new JsonObject();
                product.addProperty("sys_type", Integer.parseInt(q.get("sys_type")));
                product.add("module_list", new JsonArray());
                JsonArray products = new JsonArray();
                products.add(product);
                JsonObject info = new JsonObject();
                info.add("product_list", products);
                o.addProperty("success", true);
                o.add("result_info", info);
                break;
            case "peldetro_yy/base/getNoticeResourceList":
                o.addProperty("success", true);
                JsonElement notices = data.getAsJsonObject("notices").get(person);
                o.add("list", notices == null ? new JsonArray() : notices);
                break;
            case "peldetro_yy/space/common/getAvatar":
                JsonObject a = byId(person);
                o.addProperty("success", a != null);
                if (a != null) {
                    o.add("avatar_file_id", a.get("avatar_file_id"));
                }
                break;
            case "peldetro_yy/ypt/space/signin/get_signin":
                o.addProperty("success", true);
                o.addProperty("today_sign_flag", signed.contains(person) ? 1 : 0);
                break;
            case "peldetro_yy/ypt/space/signin/create_signin":
                o.addProperty("success", person != null && byId(person) != null && signed.add(person));
                break;
            case "peldetro_yy/credit/writeToQueue":
                o.addProperty("success", byId(person) != null);
                if (byId(person) != null) {
                    points.merge(person, data.get("signPoints").getAsInt(), Integer::sum);
                }
                break;
            case "peldetro_yy/credit/getCreditByPersonId":
                o.addProperty("success", true);
                JsonObject credit = new JsonObject();
                credit.addProperty("credit_name", data.get("creditName").getAsString());
                credit.addProperty("extcredit_total", points.getOrDefault(person, 0));
                JsonArray credits = new JsonArray();
                credits.add(credit);
                o.add("list", credits);
                break;
            case "peldetro_yy/teach_and_learn/internet_whitelist/get_internet_whitelist":
                JsonArray sites = new JsonArray();
                for (JsonElement w : data.getAsJsonArray("whitelist")) {
                    JsonObject site = new JsonObject();
                    site.add("website", w);
                    sites.add(site);
                }
                JsonObject list = new JsonObject();
                list.add("list", sites);
                o.addProperty("success", true);
                o.add("data", list);
                break;
            case "peldetro_yy/xx/dzsb/getRecommendationV2":
                JsonArray apks = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("apks")) {
                    JsonObject apk = e.getAsJsonObject().deepCopy();
                    apk.addProperty("md5_val", md5(new File(filesDir, apk.get("file").getAsString())));
                    apk.addProperty("down_path", base + apk.remove("file").getAsString());
                    apks.add(apk);
                }
                o.add("apk_list", apks);
                break;
            case "peldetro_yy/new_base/redisCheckLogin":
                macs.put(person, q.get("mac"));
                o.addProperty("success", true);
                break;
            case "peldetro_yy/new_base/redisReturnMac":
                o.addProperty("Mac", macs.get(person));
                break;
            case "peldetro_yy/new_base/qrCodeLogin":
                JsonObject login = JsonParser.parseString(new String(Base64.getDecoder().decode(q.get("content")),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject who = user(login.has("user") ? login.get("user").getAsString() : null);
                if (who == null || !who.get("pwd").getAsString().equals(login.get("pwd").getAsString())) {
                    return new Object[]{403, "用户名或密码错误"};
                }
                scanLogins.put(q.get("cname"), who.get("login_name").getAsString());
                o.addProperty("success", true);
                break;
            case "icomet/sub":
                return new Object[]{200, sub(q.get("cname"), Integer.parseInt(q.get("seq")))};
            default:
                return null;
        }
        return new Object[]{200, o.toString()};
    }

    /**
     * icomet subscription: seq 0 on a channel with messages tells where the channel stands (its next seq); otherwise
     * the message with this seq (or the first one) is sent when there is one, waiting up to 20 s for it.
     */
    private String sub(String cname, int seq) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        synchronized (channels) {
            List<String> msgs = channels.computeIfAbsent(cname, k -> new ArrayList<>());
            JsonObject o = new JsonObject();
            o.addProperty("type", "data");
            o.addProperty("cname", cname);
            if (seq <= 0 && !msgs.isEmpty()) {
                o.addProperty("type", "next_seq");
                o.addProperty("seq", msgs.size() + 1);
                return o.toString();
            }
            int want = Math.max(seq, 1);
            while (msgs.size() < want && System.currentTimeMillis() < end) {
                channels.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            if (msgs.size() < want) {
                // nothing new: an empty message that keeps the subscriber at this seq
                o.addProperty("seq", want - 1);
                o.addProperty("content", "");
            } else {
                o.addProperty("seq", want);
                o.addProperty("content", msgs.get(want - 1));
            }
            return o.toString();
        }
    }

    private String host() {
        return base.replaceFirst("^https?://", "").replaceFirst("/$", "");
    }

    private JsonObject user(String loginName) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("login_name").getAsString().equals(loginName)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject byId(String personId) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("person_id").getAsString().equals(personId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String md5(File f) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(f)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static Map<String, String> query(String raw) throws Exception {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                String[] a = kv.split("=", 2);
                q.put(a[0], a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "");
            }
        }
        return q;
    }
}
