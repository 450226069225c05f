package com.cyvivo.interaction.model;

// 强制下线 (code 36: this client id is already logged in; code 52)
public class NotificationForceOffline {
    private int code;
    private String id;

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }
}
