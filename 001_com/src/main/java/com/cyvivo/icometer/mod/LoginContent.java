/*
 * Holds a user name and password and turns them into a URL-safe Base64 JSON string; both setters
 * return this, so they can be chained before getJson.
 */
package com.cyvivo.icometer.mod;

import android.util.Base64;

import com.peldetro.base.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginContent {
    private String user, pwd;


    /**
     * 必须调用，未设置将会为null
     *
     * @param user_name 用户名
     * @return this
     */
    public LoginContent setUser(String user_name) {
        user = user_name;
        return this;
    }

    /**
     * 必须调用，未设置将会为null
     *
     * @param pass_word 密码
     * @return this
     */
    public LoginContent setPwd(String pass_word) {
        pwd = pass_word;
        return this;
    }

    /**
     * Serializes the object to JSON and Base64-encodes its platform-default bytes without line
     * breaks, then URL-encodes the result so '+', '/' and '=' survive in a query string; if UTF-8
     * is unsupported, the plain Base64 text is returned.
     */
    public String getJson(){
        final JsonUtils<LoginContent> contentJsonUtils = new JsonUtils<>();
        String json = contentJsonUtils.parse(this);
        String encode = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        try {
            encode = URLEncoder.encode(encode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }


}
