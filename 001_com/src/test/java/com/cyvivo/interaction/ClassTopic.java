package com.cyvivo.interaction;

import com.cyvivo.idealclass.AppHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

/** A subscriber on the run's broker: what the teacher's tablet sends to a topic the class server does not read (class_topic, group ids). */
public class ClassTopic implements AutoCloseable {
    private final MqttClient client;
    private final LinkedBlockingQueue<JsonObject> got = new LinkedBlockingQueue<>();

    public ClassTopic(String host, String... topics) throws MqttException {
        client = new MqttClient("tcp://" + host + ":1883", "listener-" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        for (String t : topics) {
            client.subscribe(t, 2, (topic, m) -> {
                JsonObject o = JsonParser.parseString(new String(m.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject();
                o.addProperty("topic", topic);
                got.add(o);
            });
        }
    }

    /** The next message with this code, while the app runs. */
    public JsonObject await(int code, long millis) {
        JsonObject[] hit = new JsonObject[1];
        AppHost.runUntil(() -> {
            for (JsonObject o; (o = got.poll()) != null; ) {
                if (o.has("code") && o.get("code").getAsInt() == code) {
                    hit[0] = o;
                    return true;
                }
            }
            return false;
        }, millis);
        return hit[0];
    }

    @Override
    public void close() throws MqttException {
        client.disconnect();
        client.close();
    }
}
