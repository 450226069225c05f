/*
 * Converts between JSON and objects of type T with Gson, with HTML escaping turned off so
 * characters such as < and = are written as they are.
 */
package com.peldetro.base.update.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class JsonUtils<T> {

    public T parse(String json, Class<T> tClass) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        T t = null;
        try {
            t = gson.fromJson(json, tClass);
        } catch (JsonSyntaxException e) {
            Log.d("wangzhe", "JsonSyntaxException" + e.getMessage());
            // Malformed JSON gives null rather than an exception.
            return null;
        }
        return t;
    }

    public String parse(T t) {

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(t);
    }
}
