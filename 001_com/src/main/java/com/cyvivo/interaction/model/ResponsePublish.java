package com.cyvivo.interaction.model;

/**
 * Result of an MQTT publish: res 1 success, 0 failure, with the topic and the message.
 */
public class ResponsePublish {
    private int res = -1;
    private String topic;
    private String message;

    public ResponsePublish(int res, String topic, String message) {
        this.res = res;
        this.topic = topic;
        this.message = message;
    }

    public int getRes() {
        return res;
    }

    public String getTopic() {
        return topic;
    }

    public String getMessage() {
        return message;
    }
}
