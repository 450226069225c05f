package com.cyvivo.interaction.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.interaction.mqtt.ActionListener;
import com.cyvivo.interaction.service.JoinClassTest;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.junit.Test;

import stubserver.ClassServer;

/** ServiceUtils.publish(msg, topic): the message reaches the class server; a failed publish is tried again. */
public class PublishTest extends AppTest {

    @Test
    public void publishReachesClassServer() throws Exception {
        ClassServer server = classServer();
        JoinClassTest.join("student1", ips());
        ServiceUtils.publish("{\"code\":22,\"user\":\"student1\",\"answer\":\"B\"}", "whiteboard_gettopic");
        JsonObject answer = server.await(22, 5000);
        assertNotNull(answer);
        assertEquals("B", answer.get("answer").getAsString());

        // the broker refused a publish: ActionListener publishes it again after 100 ms, with one try less
        Bundle failed = new Bundle();
        failed.putString("action", "PUBLISH");
        failed.putString("topic", "server_topic");
        failed.putString("message", "{\"code\":80,\"user\":\"student1\"}");
        failed.putInt("number", 2);
        new ActionListener(failed).onFailure(null, new MqttException(MqttException.REASON_CODE_CONNECTION_LOST));
        AppHost.run(300);
        assertNotNull(server.await(80, 5000));
    }
}
