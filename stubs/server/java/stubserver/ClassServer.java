package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the teacher PC's "class server" (over paho, on the MQTT broker): it answers the app's login message
 * (code 0 on server_topic) with the code-0 reply built from a roster file (stubs/server/data/roster.json: the class,
 * its teacher and students with their groups; a name not in the class gets code 99, a name online on another tablet
 * code 36), keeps who is online, tells the teacher when a student comes (code 2)
 * or goes (code 31, with the student's name), relays the students' messages on whiteboard_gettopic to the teacher's
 * topic (the sender is their "user", else their "send_flag"), hands a student's notice that its pictures are ready
 * (65) and its messages on whiteboard_sendtopic back to that student (the send_flag names it; the teacher has them
 * from whiteboard_gettopic), and publishes any
 * message given to it: on stdin, one per line as "topic {json}" (or just "{json}" for class_topic). The last message
 * to the class that asks to be restored ("restore":1, e.g. a running question or vote) is handed again, in the
 * "msgList" of the login reply, to a student who joins later when its restore_flag is "all" or names the student.
 * Run: java stubserver.ClassServer [tcp://127.0.0.1:1883] [roster.json]
 * Send one message as the PC, to the running class: java stubserver.ClassServer --send TOPIC FILE.json [tcp://host:1883]
 */
public class ClassServer implements MqttCallbackExtended {
    public static final String SERVER_TOPIC = "server_topic";
    public static final String CLASS_TOPIC = "class_topic";
    public static final String GET_TOPIC = "whiteboard_gettopic";
    public static final String SEND_TOPIC = "whiteboard_sendtopic";
    /** Size of the PC's explain board, in its pixels. */
    public static final int BOARD_WIDTH = 1920;
    public static final int BOARD_HEIGHT = 1080;

    private final JsonObject roster;
    private final MqttClient client;
    private final Map<String, String> online = Collections.synchronizedMap(new LinkedHashMap<String, String>()); // user -> client id
    private final Map<String, LinkedBlockingQueue<JsonObject>> seen = new LinkedHashMap<>();
    private volatile JsonObject restore;

    public ClassServer(String broker, JsonObject roster) throws MqttException {
        this.roster = roster;
        client = new MqttClient(broker, "class-server-" + System.nanoTime(), new MemoryPersistence());
        client.setCallback(this);
        MqttConnectOptions o = new MqttConnectOptions();
        o.setCleanSession(true);
        o.setAutomaticReconnect(true);
        o.setMaxReconnectDelay(500);
        client.connect(o);
        client.subscribe(new String[]{SERVER_TOPIC, GET_TOPIC, CLASS_TOPIC, SEND_TOPIC}, new int[]{2, 2, 2, 2});
    }

    public static JsonObject loadDefault() throws java.io.IOException {
        try (InputStream in = ClassServer.class.getResourceAsStream("/stubdata/roster.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public Set<String> online() {
        return online.keySet();
    }

    public void stop() throws MqttException {
        if (client.isConnected()) {
            client.disconnect();
        }
        client.close(true);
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
        if (CLASS_TOPIC.equals(topic)) {
            if (msg.has("restore") && msg.get("restore").getAsInt() == 1) {
                restore = msg;
            }
            return;
        }
        queue(code).add(msg);
        String user = msg.has("user") ? str(msg, "user") : str(msg, "send_flag");
        if (SERVER_TOPIC.equals(topic)) {
            if (code == 0) {
                login(msg);
            } else if (code == 31 && user != null && online.remove(user) != null) {
                if (student(user) != null) {
                    msg.addProperty("name", str(student(user), "name"));
                }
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
            if (code == 65) {
                publish(user, msg.toString());
            }
        } else if (SEND_TOPIC.equals(topic) && student(str(msg, "send_flag")) != null) {
            publish(str(msg, "send_flag"), msg.toString());
        }
    }

    private void login(JsonObject req) throws MqttException {
        String user = str(req, "user");
        String id = str(req, "id") == null ? "" : str(req, "id");
        JsonObject teacher = roster.getAsJsonObject("teacher");
        JsonObject reply;
        if (user == null || user.isEmpty()) {
            return;
        }
        String other = online.get(user);
        if (other != null && !id.equals(other)) {
            // the name is in use on another tablet: this one is sent offline (36, with its own client id)
            reply = new JsonObject();
            reply.addProperty("code", 36);
            reply.addProperty("id", id);
            publish(user, reply.toString());
            return;
        }
        if (user.equals(str(teacher, "user"))) {
            online.put(user, id);
            reply = base(teacher, 1);
            JsonArray classStus = new JsonArray();
            JsonArray stus = new JsonArray();
            for (JsonElement e : roster.getAsJsonArray("students")) {
                JsonObject s = studentInfo(e.getAsJsonObject(), 0);
                classStus.add(s);
                if (online.containsKey(str(s, "user"))) {
                    stus.add(s);
                }
            }
            reply.add("classStus", classStus);
            reply.add("stus", stus);
            reply.addProperty("groupInfoForTea", groups().toString());
        } else if (student(user) != null) {
            online.put(user, id);
            reply = studentInfo(student(user), 0);
            reply.addProperty("res", 1);
            reply.addProperty("type", 0);
            reply.addProperty("tchr", str(teacher, "user"));
            JsonObject came = studentInfo(student(user), 2);
            toTeacher(came.toString());
        } else {
            // not in the class: refused (99, the local login's "user not in this class")
            reply = new JsonObject();
            reply.addProperty("code", 99);
            publish(user, reply.toString());
            return;
        }
        reply.add("msgList", restored(user));
        publish(user, reply.toString());
    }

    /** The class's message to restore, for this user (the teacher gets it from its own tablet). */
    private JsonArray restored(String user) {
        JsonArray list = new JsonArray();
        JsonObject last = restore;
        String flag = last == null ? null : str(last, "restore_flag");
        if (flag != null && student(user) != null && ("all".equals(flag) || Arrays.asList(flag.split(",")).contains(user))) {
            JsonObject cached = new JsonObject();
            cached.addProperty("msg", last.toString());
            list.add(cached);
        }
        return list;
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
        o.addProperty("person_id", str(s, "personid"));   // the student's number: the platform's student id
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
        if (online.containsKey(teacher)) {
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

    /** Back on a restarted broker (a clean session): subscribes again, off the callback thread. */
    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if (reconnect) {
            new Thread(() -> {
                try {
                    client.subscribe(new String[]{SERVER_TOPIC, GET_TOPIC, CLASS_TOPIC, SEND_TOPIC}, new int[]{2, 2, 2, 2});
                } catch (MqttException e) {
                    System.out.println("class server: subscribe failed: " + e);
                }
            }).start();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length >= 3 && "--send".equals(args[0])) {
            String to = args.length > 3 ? args[3] : "tcp://127.0.0.1:1883";
            MqttClient c = new MqttClient(to, "class-server-send-" + System.nanoTime(), new MemoryPersistence());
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
