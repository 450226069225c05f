// Stand-in for the OkGo 3.x library (com.lzy.okgo, not served by any registry): the callbacks of a request.
// convertResponse runs on the worker thread; all others run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {

    /**
     * Turns the raw response into the body passed to onSuccess; a throw makes the request fail.
     */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void uploadProgress(Progress progress);

    void downloadProgress(Progress progress);
}
