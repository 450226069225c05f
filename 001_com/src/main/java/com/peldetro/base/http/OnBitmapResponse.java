/*
 * Turns NoHttp bitmap responses into onSuccess(Bitmap) or onFailed(String), ignoring start and
 * finish.
 */
package com.peldetro.base.http;

import android.graphics.Bitmap;

import com.quavolin.logreport.save.imp.LogWriter;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

public abstract class OnBitmapResponse implements OnResponseListener<Bitmap> {
    private String TAG = "NoHttpJson";

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<Bitmap> response) {
        int responseCode = response.getHeaders().getResponseCode();// 服务器响应码。
        // Only HTTP 200 counts as success. Any other code reaching onSucceed, such as 304, goes to
        // onFailed as "Succeed CallBack ResponseCode :304".
        if (responseCode == 200) {
            onSuccess(response.get());
        } else {
            String errorMsg = "Succeed CallBack ResponseCode :" + responseCode;
            LogWriter.d(TAG, errorMsg);
            onFailed(errorMsg);
        }
    }

    @Override
    public void onFailed(int what, Response<Bitmap> response) {
        // Failures are reported as the code and the exception joined by '!', so a 404 gives "404!"
        // followed by the exception text. Without a response or headers, no callback fires.
        if (response != null &&
                response.getHeaders() != null) {
            onFailed(response.getHeaders().getResponseCode() + "!" + response.getException());
        }
    }

    @Override
    public void onFinish(int what) {
    }

    protected abstract void onSuccess(Bitmap response);

    protected abstract void onFailed(String error);

}
