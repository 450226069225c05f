package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the teacher PC's "class server" (over paho, on the MQTT broker): it answers the app's login message
 * (code 0 on server_topic) with the code-0 reply built from a roster file (stubs/server/data/roster.json: the class,
 * its teacher and students with their groups), keeps who is online, tells the teacher when a student comes (code 2)
 * or goes (code 31), relays the students' messages on whiteboard_gettopic to the teacher's topic, and publishes any
 * message given to it: on stdin, one per line as "topic {json}" (or just "{json}" for class_topic).
 * Run: java stubserver.ClassServer [tcp://127.0.0.1:1883] [roster.json]
 * Send one message as the PC, to the running class: java stubserver.ClassServer --send TOPIC FILE.json
 */
public class ClassServer implements MqttCallback {
    public static final String SERVER_TOPIC = "server_topic";
    public static final String CLASS_TOPIC = "class_topic";
    public static final String GET_TOPIC = "whiteboard_gettopic";
    /** Size of the PC's explain board, in its pixels. */
    public static final int BOARD_WIDTH = 1920;
    public static final int BOARD_HEIGHT = 1080;

    private final JsonObject roster;
    private final MqttClient client;
    private final Set<String> online = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final Map<String, LinkedBlockingQueue<JsonObject>> seen = new LinkedHashMap<>();

    public ClassServer(String broker, JsonObject roster) throws MqttException {
        this.roster = roster;
        client = new MqttClient(broker, "class-server-" + System.nanoTime(), new MemoryPersistence());
        client.setCallback(this);
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(true);
        o.setAutomaticReconnect(true);
        client.connect(o);
        client.subscribe(new String[]{SERVER_TOPIC, GET_TOPIC}, new int[]{2, 2});
    }

    public static JsonObject loadDefault() throws java.io.IOException {
        try (InputStream in = ClassServer.class.getResourceAsStream("/stubdata/roster.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public Set<String> online() {
        return online;
    }

    public void stop() throws MqttException {
        client.disconnect();
        client.close();
    }

    /** Publishes a message as the PC would. */
    public void publish(String topic, String json) throws MqttException {
        MqttMessage m = new MqttMessage(json.getBytes(StandardCharsets.UTF_8));
        m.setQos(2);
        client.publish(topic, m);
    }

    /** Also takes in the messages on this topic (e.g. a student's own topic), for {@link #await}. */
    public void listen(String topic) throws MqttException {
        client.subscribe(topic, 2);
    }

    /** Waits for the next message with this code that the class server received (from the tablets). */
    public JsonObject await(int code, long millis) throws InterruptedException {
        return queue(code).poll(millis, TimeUnit.MILLISECONDS);
    }

    private LinkedBlockingQueue<JsonObject> queue(int code) {
        synchronized (seen) {
            LinkedBlockingQueue<JsonObject> q = seen.get(String.valueOf(code));
            if (q == null) {
                q = new LinkedBlockingQueue<>();
                seen.put(String.valueOf(code), q);
            }
            return q;
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        int code = msg.has("code") ? msg.get("code").getAsInt() : -1;
        queue(code).add(msg);
        String user = str(msg, "user");
        if (SERVER_TOPIC.equals(topic)) {
            if (code == 0) {
                login(msg);
            } else if (code == 31 && user != null && online.remove(user)) {
                toTeacher(msg.toString());
            }
        } else if (GET_TOPIC.equals(topic) && code == 30) {
            // explain together: the PC opens (act 0) or closes (act 3) its board and tells every tablet, with the
            // board's size
            msg.addProperty("width", BOARD_WIDTH);
            msg.addProperty("height", BOARD_HEIGHT);
            publish(CLASS_TOPIC, msg.toString());
            toTeacher(msg.toString());
        } else if (GET_TOPIC.equals(topic) && user != null && student(user) != null) {
            toTeacher(msg.toString());
        }
    }

    private void login(JsonObject req) throws MqttException {
        String user = str(req, "user");
        JsonObject teacher = roster.getAsJsonObject("teacher");
        JsonObject reply;
        if (user != null && user.equals(str(teacher, "user"))) {
            online.add(user);
            reply = base(teacher, 1);
            JsonArray classStus = new JsonArray();
            JsonArray stus = new JsonArray();
            for (JsonElement e : roster.getAsJsonArray("students")) {
                JsonObject s = studentInfo(e.getAsJsonObject(), 0);
                classStus.add(s);
                if (online.contains(str(s, "user"))) {
                    stus.add(s);
                }
            }
            reply.add("classStus", classStus);
            reply.add("stus", stus);
            reply.addProperty("groupInfoForTea", groups().toString());
        } else if (student(user) != null) {
            online.add(user);
            reply = studentInfo(student(user), 0);
            reply.addProperty("res", 1);
            reply.addProperty("type", 0);
            reply.addProperty("tchr", str(teacher, "user"));
            JsonObject came = studentInfo(student(user), 2);
            toTeacher(came.toString());
        } else {
            reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("res", 0);
            reply.addProperty("type", 0);
        }
        reply.add("msgList", new JsonArray());
        publish(user == null ? CLASS_TOPIC : user, reply.toString());
    }

    private JsonObject base(JsonObject who, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("res", 1);
        o.addProperty("type", type);
        o.addProperty("user", str(who, "user"));
        o.addProperty("name", str(who, "name"));
        o.addProperty("personid", str(who, "personid"));
        o.addProperty("class_id", str(roster, "class_id"));
        o.addProperty("class_name", str(roster, "class_name"));
        return o;
    }

    private JsonObject studentInfo(JsonObject s, int code) {
        JsonObject o = base(s, 0);
        o.addProperty("code", code);
        o.addProperty("groupId", str(s, "groupId"));
        o.addProperty("groupName", str(s, "groupName"));
        return o;
    }

    private JsonObject groups() {
        Map<String, JsonObject> byId = new LinkedHashMap<>();
        for (JsonElement e : roster.getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject g = byId.get(str(s, "groupId"));
            if (g == null) {
                g = new JsonObject();
                g.addProperty("groupId", str(s, "groupId"));
                g.addProperty("groupName", str(s, "groupName"));
                g.add("stuList", new JsonArray());
                byId.put(str(s, "groupId"), g);
            }
            JsonObject m = new JsonObject();
            m.addProperty("user", str(s, "user"));
            m.addProperty("userName", str(s, "name"));
            g.getAsJsonArray("stuList").add(m);
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : byId.values()) {
            list.add(g);
        }
        JsonObject o = new JsonObject();
        o.add("groupInfo", list);
        return o;
    }

    private JsonObject student(String user) {
        for (JsonElement e : roster.getAsJsonArray("students")) {
            if (user != null && user.equals(str(e.getAsJsonObject(), "user"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private void toTeacher(String json) throws MqttException {
        String teacher = str(roster.getAsJsonObject("teacher"), "user");
        if (online.contains(teacher)) {
            publish(teacher, json);
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.out.println("class server: connection lost: " + cause);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 3 && "--send".equals(args[0])) {
            MqttClient c = new MqttClient("tcp://127.0.0.1:1883", "class-server-send-" + System.nanoTime(), new MemoryPersistence());
            c.connect();
            MqttMessage m = new MqttMessage(Files.readAllBytes(new File(args[2]).toPath()));
            m.setQos(2);
            c.publish(args[1], m);
            c.disconnect();
            c.close();
            return;
        }
        String broker = args.length > 0 ? args[0] : "tcp://127.0.0.1:1883";
        JsonObject roster;
        if (args.length > 1) {
            try (Reader r = new InputStreamReader(Files.newInputStream(new File(args[1]).toPath()), StandardCharsets.UTF_8)) {
                roster = JsonParser.parseReader(r).getAsJsonObject();
            }
        } else {
            roster = loadDefault();
        }
        ClassServer s = new ClassServer(broker, roster);
        System.out.println("class server stand-in on " + broker);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int brace = line.indexOf('{');
            String topic = brace > 0 ? line.substring(0, brace).trim() : CLASS_TOPIC;
            s.publish(topic, brace >= 0 ? line.substring(brace) : line);
        }
        // stdin closed (run in the background): keep serving
        Thread.currentThread().join();
    }
}
