package com.cyvivo.interaction.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.NotificationLoginTchr;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.service.JoinClassTest;
import com.cyvivo.interaction.util.SharePreferenceUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.ClassServer;

/** Messages from the class server reach MessageUtils.parseMessage's subscribers; while reconnecting they wait. */
public class IncomingMessagesTest extends AppTest {

    public static class Seen {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public void onEvent(NotificationLoginTchr n) {
            events.add("3:" + n.getTchr());
        }

        public void onEvent(ResponseLoginStu r) {
            events.add("login");
        }
    }

    @Test
    public void messagesReachSubscribersAndWaitWhileReconnecting() throws Exception {
        ClassServer server = classServer();
        JoinClassTest.join("student1", ips());
        Seen seen = new Seen();
        EventBus.getDefault().register(seen);
        try {
            server.publish(ClassServer.CLASS_TOPIC, "{\"code\":3,\"tchr\":\"teacher1\"}");
            assertTrue(AppHost.runUntil(() -> seen.events.contains("3:teacher1"), 5000));

            // the broker drops the tablet (its client id logs in elsewhere); what the PC sends meanwhile is kept
            // by the broker, arrives before the new login reply, is cached and replayed after it
            String id = SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getClientID();
            MqttClient other = new MqttClient("tcp://" + HOST + ":1883", id, new MemoryPersistence());
            MqttConnectOptions o = new MqttConnectOptions();
            o.setCleanSession(false);
            other.connect(o);
            other.disconnect();
            other.close();
            assertTrue(AppHost.runUntil(() -> GlobalConfig.sIsReConnect, 5000));
            seen.events.clear();
            server.publish(ClassServer.CLASS_TOPIC, "{\"code\":3,\"tchr\":\"again\"}");
            assertTrue(AppHost.runUntil(() -> seen.events.contains("3:again"), 15000));
            assertEquals("login", seen.events.get(0));
        } finally {
            EventBus.getDefault().unregister(seen);
        }
    }
}
