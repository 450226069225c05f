package com.peldetro.base.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * The app's NoHttp queues: one download queue and the request queue (uploads and form posts).
 * Used by both http.* and update.http.*.
 */
public class CallServer {
    private static volatile CallServer sRequestInstance;
    private static volatile DownloadQueue sDownloadQueue;

    private CallServer() {
    }

    public static DownloadQueue getDownloadInstance() {
        if (sDownloadQueue == null) {
            synchronized (CallServer.class) {
                if (sDownloadQueue == null) {
                    sDownloadQueue = NoHttp.newDownloadQueue();
                }
            }
        }
        return sDownloadQueue;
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
     * Queues the request; results go to the listener on the main thread. With isLoading (and an
     * Activity context) a wait dialog shows until the request ends; canCancel lets the user cancel
     * the request by dismissing it.
     */
    public <T> void add(Context context, int what, final Request<T> request, HttpListener<T> listener,
                        boolean canCancel, boolean isLoading) {
        final HttpResponseListener<T> callback = new HttpResponseListener<>(listener);
        final Activity activity = isLoading && context instanceof Activity ? (Activity) context : null;
        final ProgressDialog dialog = activity != null ? new ProgressDialog(activity) : null;
        if (dialog != null) {
            dialog.setCancelable(canCancel);
            dialog.setOnCancelListener(d -> request.cancel());
        }
        NoHttp.getRequestQueueInstance().add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
                if (dialog != null && !activity.isFinishing()) {
                    dialog.show();
                }
                callback.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                callback.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                callback.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                callback.onFinish(what);
            }
        });
    }
}
