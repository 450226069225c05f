/*
 * Carries the outcome of a data request as a status, an optional payload, a numeric code and a
 * message, with static factories that fill in the status and the defaults. Shorter overloads
 * delegate down a chain. For example, success(data) becomes success(data, 200) and then
 * success(data, 200, ""), and error(data, code) adds an empty message.
 */
package com.lee.retrofit.model;

public class Resource<T> {

    /**
     * 三种状态：成功，错误，加载中
     */
    public Status status;
    /**
     * 数据
     */
    public T data;
    /**
     * code
     */
    public int code;
    /**
     * 返回的具体信息
     */
    public final String message;

    public Resource(Status status, T data, int code, String message) {
        this.status = status;
        this.data = data;
        this.code = code;
        this.message = message;
    }

    /**
     * 请求成功，code = 200
     */
    public static <T> Resource<T> success(T data) {
        return success(data, 200);
    }

    /**
     * 请求成功
     */
    public static <T> Resource<T> success(T data, int code) {
        return success(data, code, "");
    }

    /**
     * 请求成功
     */
    public static <T> Resource<T> success(T data, int code, String message) {
        return new Resource<>(Status.SUCCESS, data, code, message);
    }

    /**
     * 请求错误
     */
    public static <T> Resource<T> error(T data, int code) {
        return error(data, code, "");
    }

    public static <T> Resource<T> error(T data, int code, String message) {
        return new Resource<>(Status.ERROR, data, code, message);
    }

    /**
     * 请求loading
     */
    public static <T> Resource<T> loading(T data) {
        // Loading always carries code 0 and the fixed in-progress message, whatever data is passed
        // in.
        return new Resource<>(Status.LOADING, data, 0, "加载中");
    }
}
