package com.lee.retrofit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.File;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * RequestBody工具类
 */

public class RetrofitUtils {
    /**
     * Reassigned by every method below to the "Retrofit" preferences file. It only ever holds the
     * last instance fetched.
     */
    public static SharedPreferences sp;

    /**
     * The keys are public and non-final. Changing one at runtime changes where values are written
     * and read.
     */
    public static String SAVE_TOKEN = "save_token";
    public static String TOKEN_EXPIRE_TIME = "token_expire_time";
    public static String SAVE_TOKEN_TIME = "save_token_time";
    public static String SAVE_COOKIES = "save_cookies";

    /**
     * 构建RequestBody中参数
     *
     * @param params 参数集合
     * @return 请求参数 RequestBody
     */
    public static RequestBody createJsonRequestBody(HashMap<String, Object> params) {
        return createJsonRequestBody(MediaType.parse("application/json;charset=UTF-8"), params);
    }

    /**
     * 构建RequestBody中参数
     *
     * @param mediaType 参数mediaType
     * @param params    参数键值对集合
     * @return 请求参数 RequestBody
     */
    public static RequestBody createJsonRequestBody(MediaType mediaType, HashMap<String, Object> params) {
        // Builds a new Gson per call. A null map serializes to the text "null".
        String json = new Gson().toJson(params);
        return RequestBody.create(mediaType, json);

    }

    /**
     * 构建RequestBody中文件
     *
     * @param file 参数文件
     * @return 请求文件 RequestBody
     */
    public static RequestBody createMultipartRequestBody(File file) {
        MediaType mediaType = getFileMediaType(file.getName());
        return createMultipartRequestBody(mediaType, file);
    }

    /**
     * 构建RequestBody中文件
     *
     * @param mediaType 参数类型
     * @param file      参数文件
     * @return 请求文件 RequestBody
     */
    public static RequestBody createMultipartRequestBody(MediaType mediaType, File file) {
        return RequestBody.create(mediaType, file);

    }

    /**
     * 构建RequestBody中参数
     *
     * @param text 参数文本
     * @return 请求参数 RequestBody
     */
    public static RequestBody createTextRequestBody(String text) {
        return createTextRequestBody(MediaType.parse("text/plain"), text);
    }

    /**
     * 构建RequestBody中参数
     *
     * @param mediaType 参数类型
     * @param text      参数文本
     * @return 请求参数 RequestBody
     */
    public static RequestBody createTextRequestBody(MediaType mediaType, String text) {
        return RequestBody.create(mediaType, text);
    }

    /**
     * 获取String的MimeType类型
     *
     * @param name 参数文件名
     * @return MediaType
     */
    public static MediaType getFileMediaType(String name) {
        // '#' is stripped before the extension lookup. A name with an unknown extension gets the
        // generic binary content type.
        String type = URLConnection.getFileNameMap().getContentTypeFor(name.replace("#", ""));
        if (type == null) {
            type = "application/octet-stream";
        }
        return MediaType.parse(type);
    }

    /**
     * 保存Token过期时间
     *
     * @param context    上下文
     * @param expireTime 过期时间
     */
    public static void setTokenExpireTime(Context context, int expireTime) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(TOKEN_EXPIRE_TIME, expireTime);
        // apply writes to disk asynchronously, but reads in this process see the value at once.
        editor.apply();
    }

    public static int getTokenExpireTime(Context context) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        // Defaults to 120 (2 * 60) when never set. The unit is whatever the caller stored.
        return sp.getInt(TOKEN_EXPIRE_TIME, 2 * 60);
    }

    /**
     * @param context   上下文
     * @param token     保存登录Token
     * @param saveToken 保存登录Token的当前时间
     */
    public static void setUserToken(Context context, String token, long saveToken) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SAVE_TOKEN, token);
        editor.putLong(SAVE_TOKEN_TIME, saveToken);
        editor.apply();
    }

    public static String getUserToken(Context context) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        return sp.getString(SAVE_TOKEN, null);
    }

    public static long getSaveTokenTime(Context context) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        // A missing save time defaults to now, so an age computed from it comes out as zero.
        return sp.getLong(SAVE_TOKEN_TIME, System.currentTimeMillis());
    }

    /**
     * @param context 上下文
     * @param cookies 保存里面的cookie
     */
    public static void setUserCookies(Context context, Set<String> cookies) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(SAVE_COOKIES, cookies);
        editor.apply();
    }

    public static Set<String> getUserCookies(Context context) {
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        // Returns null when nothing was saved. The returned set belongs to SharedPreferences and
        // should not be modified.
        return sp.getStringSet(SAVE_COOKIES, null);
    }

    /**
     * 清除登录保存的Token
     */
    public static void clearRequestCache(Context context) {
        // Removes the token, its save time and the cookies, but keeps the token expire time.
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SAVE_TOKEN);
        editor.remove(SAVE_COOKIES);
        editor.remove(SAVE_TOKEN_TIME);
        editor.apply();
    }

    /**
     * 清除sp保存的数据
     *
     * @param context 上下文
     */
    public static void clearAll(Context context) {
        // Wipes every key in the "Retrofit" file, including the expire time.
        sp = context.getSharedPreferences("Retrofit", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }


}
