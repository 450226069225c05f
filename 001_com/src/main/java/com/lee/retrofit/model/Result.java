package com.lee.retrofit.model;

/**
 * Common reply envelope of the platform API: {"status":200,"message":"...","data":{...}}. A
 * request counts as successful only when status is 200.
 */
public class Result<T> {
    public int status;
    public String message;
    public T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
