package com.cyvivo.interaction.mqtt;

import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.util.JLogUtils;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**********************************
 * MQTT客户端: 对MqttAsyncClient的封装, 每次操作的结果交给IMqttActionListener(通常为ActionListener)
 **********************************/

public class AndroidClient {

    private MqttAsyncClient mClient;

    /**
     * host:port of the class server's broker, e.g. tcp://host:1883. Incoming messages and a lost
     * connection go to callback.
     */
    public AndroidClient(String host, int port, String clientId, MqttCallback callback) throws MqttException {
        mClient = new MqttAsyncClient(GlobalConfig.MQTTServer.PROTOCOL + host + ":" + port, clientId, new MemoryPersistence());
        mClient.setCallback(callback);
    }

    /**
     * Connects with the account, keep-alive, session and timeout of GlobalConfig.MQTTServer. The
     * broker publishes willMessage on the last-will topic when this client drops without a
     * disconnect.
     */
    public void connect(String willMessage, IMqttActionListener listener) throws MqttException {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(GlobalConfig.MQTTServer.USER_NAME);
        options.setPassword(GlobalConfig.MQTTServer.PASSWORD.toCharArray());
        options.setKeepAliveInterval(GlobalConfig.MQTTServer.KEEP_ALIVE);
        options.setCleanSession(GlobalConfig.MQTTServer.sCleanSession);
        options.setConnectionTimeout(GlobalConfig.MQTTServer.CONNECT_TIMEOUT);
        options.setWill(GlobalConfig.MQTTServer.LAST_WILL_TOPIC, willMessage.getBytes(StandardCharsets.UTF_8),
                GlobalConfig.MQTTServer.LAST_WILL_QOS, GlobalConfig.MQTTServer.LAST_WILL_RETAINED);
        JLogUtils.d("MQTT连接:" + mClient.getServerURI());
        mClient.connect(options, null, listener);
    }

    public void subscribe(String topic, int qos, IMqttActionListener listener) throws MqttException {
        mClient.subscribe(topic, qos, null, listener);
    }

    public void unsubscribe(String topic, IMqttActionListener listener) throws MqttException {
        mClient.unsubscribe(topic, null, listener);
    }

    public void publish(String topic, String msg, IMqttActionListener listener) throws MqttException {
        publish(topic, msg, GlobalConfig.MQTTServer.DEFUALT_QOS, listener);
    }

    public void publish(String topic, String msg, int qos, IMqttActionListener listener) throws MqttException {
        mClient.publish(topic, msg.getBytes(StandardCharsets.UTF_8), qos, GlobalConfig.MQTTServer.DEFUALT_RETAINED, null, listener);
    }

    /**
     * Waits up to QUIESCE_TIMEOUT for work in flight, then closes the connection; a client that is
     * not connected is only closed.
     */
    public void disconnect(IMqttActionListener listener) {
        try {
            if (mClient.isConnected()) {
                mClient.disconnect(GlobalConfig.MQTTServer.QUIESCE_TIMEOUT, null, listener);
            } else {
                mClient.close();
            }
        } catch (MqttException e) {
            JLogUtils.d("MQTT断开失败:" + e.getMessage());
        }
    }

    public boolean isConnected() {
        return mClient.isConnected();
    }
}
