/*
 * Converts single objects and lists to and from JSON with one static Gson shared by all instances.
 * Syntax errors when parsing are logged and turned into null instead of being thrown.
 */
package com.peldetro.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavolin.logreport.save.imp.LogWriter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils<T> {

    private static Gson sGson;

    static {
        sGson = new Gson();
    }

    /**
     * Returns null for malformed JSON; other Gson exceptions are not caught here.
     */
    public T parse(String json, Class<T> modeClass) {
        try {
            return sGson.fromJson(json, modeClass);
        } catch (JsonSyntaxException je) {
            LogWriter.d("JsonUtils", "modelClass :" + modeClass.getName() + ":" + je.toString());
            return null;
        }
    }

    public String parse(T entity) {
        return sGson.toJson(entity);
    }

    /**
     * Builds the type List<cls> at runtime because the class's T is erased. Without it, Gson would
     * have no element type to build.
     */
    public List<T> jsonToList(String json, Class<T> cls) {
        try {
            ParameterizedTypeImpl type = new ParameterizedTypeImpl(cls);
            return sGson.fromJson(json, type);
        } catch (JsonSyntaxException je) {
            LogWriter.d("JsonUtils", je.toString());
            return null;
        }
    }

    public String listToJson(List<T> list) {
        try {
            return sGson.toJson(list);
        } catch (IllegalStateException je) {
            LogWriter.d("JsonUtils", je.toString());
            return null;
        }
    }


    /**
     * Describes List<clazz>: the raw type is List, there is one type argument, and there is no
     * owner type.
     */
    private class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;

        public ParameterizedTypeImpl(Class clz) {

            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }


        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

    }
}
