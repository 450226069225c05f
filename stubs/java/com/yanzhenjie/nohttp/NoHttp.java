// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): creates requests
// and the shared request queue; every request goes over one okhttp3 client.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NoHttp {
    /**
     * Connect and read timeout of a request that sets none, in milliseconds.
     */
    static final int DEFAULT_TIMEOUT = 10 * 1000;
    private static final int QUEUE_THREADS = 3;

    private static OkHttpClient sClient;
    private static RequestQueue sRequestQueue;

    private NoHttp() {
    }

    /**
     * Sets up the HTTP client. Requests made before this create it on first use.
     */
    public static void initialize(Context context) {
        getClient();
    }

    static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * The process-wide request queue, started on first use.
     */
    public static synchronized RequestQueue getRequestQueueInstance() {
        if (sRequestQueue == null) {
            sRequestQueue = newRequestQueue();
        }
        return sRequestQueue;
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(QUEUE_THREADS);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(QUEUE_THREADS);
    }

    public static StringRequest createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }

    /**
     * @param fileFolder  the folder the file is saved in, created when missing.
     * @param filename    the saved file's name.
     * @param isRange     whether an interrupted download of the same file resumes where it stopped.
     * @param isDeleteOld whether a file already saved under that name is replaced; if not, it is
     *                    reported as finished without downloading.
     */
    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, RequestMethod.GET, fileFolder, filename, isRange, isDeleteOld);
    }
}
