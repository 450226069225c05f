// Stand-in for the OkGo 3.x library (com.lzy.okgo, not served by any registry): a GET request.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest(Callback<T> callback) {
        return new okhttp3.Request.Builder().url(url).get().build();
    }
}
