/*
 * Carries an unsubscribe result as an int res and a topic. res stays -1 and topic stays null
 * unless the two-argument constructor or a setter replaces them.
 */
package com.cyvivo.interaction.model;

public class ResponseUnsubscribe {
	
    private int res = -1;
    private String topic = null;

    public  ResponseUnsubscribe() {
    }

    public ResponseUnsubscribe(int res, String topic) {
        this.res = res;
        this.topic = topic;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
    
}
