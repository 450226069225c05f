package com.peldetro.base.retrofit.model;

/**
 * A refreshed token handed to the main looper (message 7879): the token and the epoch second by
 * which it should be refreshed again.
 */
public class RefreshToken {
    private final String token;
    private final long expire;

    public RefreshToken(String token, long expire) {
        this.token = token;
        this.expire = expire;
    }

    public String getToken() {
        return token;
    }

    public long getExpire() {
        return expire;
    }
}
