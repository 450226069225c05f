package com.peldetro.base.suzhou;

/**
 * Avatar path reply: status 200 with the path in data.
 */
public class AvatarPathResult {
    private int status;
    private String data;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
