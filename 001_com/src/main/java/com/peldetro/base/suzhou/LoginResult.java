package com.peldetro.base.suzhou;

/**
 * Token issued by the login and refresh endpoints. expire is the lifetime in seconds, as a
 * decimal string.
 */
public class LoginResult {
    private String token;
    private String expire;

    public String getToken() {
        return token;
    }

    public String getExpire() {
        return expire;
    }
}
