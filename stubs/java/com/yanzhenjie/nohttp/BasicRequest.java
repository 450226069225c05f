// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): what string and
// download requests share (URL, method, headers, form parameters, file parts, timeouts, cancelling), sent
// over okhttp3.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class BasicRequest<T extends BasicRequest<T>> {
    private final String mUrl;
    private final RequestMethod mMethod;
    private final okhttp3.Headers.Builder mHeaders = new okhttp3.Headers.Builder();
    /**
     * Parameters in the order added; each value is a String or a FileBinary.
     */
    private final List<Object[]> mParams = new ArrayList<>();
    private int mConnectTimeout = NoHttp.DEFAULT_TIMEOUT;
    private volatile boolean mCanceled;
    private volatile Call mCall;

    protected BasicRequest(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T add(String key, String value) {
        mParams.add(new Object[]{key, value == null ? "" : value});
        return self();
    }

    public T add(String key, FileBinary binary) {
        mParams.add(new Object[]{key, binary});
        return self();
    }

    public T addHeader(String key, String value) {
        mHeaders.addUnsafeNonAscii(key, value);
        return self();
    }

    public T setHeader(String key, String value) {
        mHeaders.removeAll(key);
        return addHeader(key, value);
    }

    public T setConnectTimeout(int millis) {
        mConnectTimeout = millis;
        return self();
    }

    public String url() {
        return mUrl;
    }

    /**
     * Marks the request cancelled and aborts its connection if it is running; a cancelled request
     * delivers no result.
     */
    public void cancel() {
        mCanceled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Sends the request and returns the raw response, which the caller must close. Used by the
     * queues and executors of this stand-in, on a worker thread.
     */
    public okhttp3.Response connect() throws IOException {
        HttpUrl url = HttpUrl.parse(mUrl == null ? "" : mUrl);
        if (url == null) {
            throw new IOException("The url is invalid: " + mUrl);
        }
        RequestBody body = null;
        if (mMethod.allowBody()) {
            body = buildBody();
        } else {
            HttpUrl.Builder builder = url.newBuilder();
            for (Object[] param : mParams) {
                if (param[1] instanceof String) {
                    builder.addQueryParameter((String) param[0], (String) param[1]);
                }
            }
            url = builder.build();
        }
        Request request = new Request.Builder()
                .url(url)
                .headers(mHeaders.build())
                .method(mMethod.name(), body)
                .build();
        Call call = NoHttp.getClient().newBuilder()
                .connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS)
                .build()
                .newCall(request);
        mCall = call;
        if (mCanceled) {
            call.cancel();
        }
        return call.execute();
    }

    private RequestBody buildBody() {
        boolean hasFile = false;
        for (Object[] param : mParams) {
            hasFile |= param[1] instanceof FileBinary;
        }
        if (hasFile) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Object[] param : mParams) {
                if (param[1] instanceof FileBinary) {
                    FileBinary binary = (FileBinary) param[1];
                    multipart.addFormDataPart((String) param[0], binary.getFileName(), binary.toRequestBody());
                } else {
                    multipart.addFormDataPart((String) param[0], (String) param[1]);
                }
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Object[] param : mParams) {
            form.add((String) param[0], (String) param[1]);
        }
        return form.build();
    }
}
