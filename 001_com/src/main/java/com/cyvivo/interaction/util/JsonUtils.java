/*
 * Converts between JSON text and model objects with Gson. A new Gson with HTML escaping disabled
 * is built on each call, so characters such as < and = stay literal.
 */
package com.cyvivo.interaction.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class JsonUtils<T> {
    /**
     * json转成对象model，解析失败返回null
     */
    public T parse(String json, Class<T> clazz) {

        T t = null;
        try {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            // Malformed JSON is logged and yields null. A null or empty input also makes Gson
            // return null.
            t = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            JLogUtils.d(e.toString());
        }
        return t;
    }

    public String parse(T t) {
        Gson gson =new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(t);
    }
}
