package com.cyvivo.interaction.http;

import android.content.Context;
import android.content.DialogInterface;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.UIUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

/**
 * The request queue of the interaction part's NoHttp requests.
 */
public class CallServer {
    private static CallServer sRequestInstance;
    private final RequestQueue mRequestQueue;

    private CallServer() {
        mRequestQueue = NoHttp.newRequestQueue();
    }

    public static CallServer getRequestInstance() {
        if (sRequestInstance == null) {
            synchronized (CallServer.class) {
                if (sRequestInstance == null) {
                    sRequestInstance = new CallServer();
                }
            }
        }
        return sRequestInstance;
    }

    /**
     * Queues the request; the result goes to callback. With isLoading a waiting box shows until
     * the request ends; with canCancel, closing that box cancels the request.
     */
    public <T> void add(Context context, int what, final Request<T> request, HttpListener<T> callback,
                        final boolean canCancel, boolean isLoading) {
        final BaseDialog loading = isLoading ? UIUtils.showProgressDialog(context, R.string.http_loading) : null;
        if (loading != null) {
            loading.setCancelable(canCancel);
            loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    request.cancel();
                }
            });
        }
        mRequestQueue.add(what, request, new HttpResponseListener<T>(callback) {
            @Override
            public void onFinish(int what) {
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
            }
        });
    }
}
