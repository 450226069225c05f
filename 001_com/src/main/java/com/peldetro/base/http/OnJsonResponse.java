/*
 * Turns NoHttp string responses into onSuccess(String) or onFailed(String), logging the body as
 * JSON before handing it on.
 */
package com.peldetro.base.http;

import com.quavolin.logreport.save.imp.LogWriter;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

public abstract class OnJsonResponse implements OnResponseListener<String> {
    private String TAG = "NoHttpJson";

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        int responseCode = response.getHeaders().getResponseCode();// 服务器响应码。
        // Only 200 passes the body on; any other code arriving here becomes an error message such
        // as "Succeed CallBack ResponseCode :204".
        if (responseCode == 200) {
            String json = response.get();
            LogWriter.json(TAG, json);
            onSuccess(json);
        } else {
            String errorMsg = "Succeed CallBack ResponseCode :" + responseCode;
            LogWriter.d(TAG, errorMsg);
            onFailed(errorMsg);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A failure with a null response or null headers reaches no subclass callback. Otherwise
        // the message is the code, then '!', then the exception.
        if (response != null &&
                response.getHeaders() != null) {
            onFailed(response.getHeaders().getResponseCode() + "!" + response.getException());
        }
    }

    @Override
    public void onFinish(int what) {
    }

    protected abstract void onSuccess(String response);

    protected abstract void onFailed(String error);

}
