// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): runs a request
// on the calling thread (never the main thread) and returns its response.
package com.yanzhenjie.nohttp.rest;

public enum SyncRequestExecutor {
    INSTANCE;

    public <T> Response<T> execute(Request<T> request) {
        return request.perform();
    }
}
