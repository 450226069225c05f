// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): runs requests on
// worker threads and delivers onStart, onSucceed or onFailed, and onFinish on the main thread. A request
// cancelled before its result is delivered gets no further callback.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(int threadPoolSize) {
        mExecutor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp-Request");
            thread.setDaemon(true);
            return thread;
        });
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mExecutor.execute(() -> {
            if (request.isCanceled()) {
                return;
            }
            deliver(request, () -> listener.onStart(what));
            final Response<T> response = request.perform();
            deliver(request, () -> {
                if (response.isSucceed()) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            });
        });
    }

    private void deliver(final Request<?> request, final Runnable callback) {
        mMainHandler.post(() -> {
            if (!request.isCanceled()) {
                callback.run();
            }
        });
    }
}
