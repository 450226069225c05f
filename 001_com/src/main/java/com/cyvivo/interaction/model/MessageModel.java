package com.cyvivo.interaction.model;

/**
 * An entry of the publish queue: the JSON text and the topic it goes to.
 */
public class MessageModel {
    private String message;
    private String topic;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
