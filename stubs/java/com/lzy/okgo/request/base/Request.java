// Stand-in for the OkGo 3.x library (com.lzy.okgo, not served by any registry): a request built by OkGo.get
// or OkGo.post and sent with execute. As OkGo does, a status of 404 or 500 and above is an error; any other
// response goes through the callback's convertResponse to onSuccess. onStart, progress, onSuccess/onError and
// onFinish come on the main thread, in that order.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public abstract class Request<T, R extends Request> {
    protected final String url;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Object mTag;

    protected Request(String url) {
        this.url = url;
    }

    /**
     * Marks the request so that OkGo.cancelTag(tag) can cancel it.
     */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        mTag = tag;
        return (R) this;
    }

    /**
     * The okhttp3 request to send; a body given to it reports upload progress through the callback.
     */
    protected abstract okhttp3.Request generateRequest(Callback<T> callback) throws IOException;

    public void execute(final Callback<T> callback) {
        mMainHandler.post(() -> {
            callback.onStart(this);
            okhttp3.Request request;
            try {
                request = generateRequest(callback).newBuilder().tag(mTag).build();
            } catch (Exception e) {
                fail(callback, null, e);
                return;
            }
            OkGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) {
                        fail(callback, null, e);
                    }
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    try (okhttp3.Response raw = response) {
                        int code = raw.code();
                        if (code == 404 || code >= 500) {
                            fail(callback, raw, new IOException("Network error, the server answered " + code));
                            return;
                        }
                        final Response<T> result = new Response<>(callback.convertResponse(raw), raw, null);
                        mMainHandler.post(() -> {
                            callback.onSuccess(result);
                            callback.onFinish();
                        });
                    } catch (Throwable e) {
                        if (!call.isCanceled()) {
                            fail(callback, response, e);
                        }
                    }
                }
            });
        });
    }

    private void fail(final Callback<T> callback, okhttp3.Response raw, Throwable e) {
        final Response<T> result = new Response<>(null, raw, e);
        mMainHandler.post(() -> {
            callback.onError(result);
            callback.onFinish();
        });
    }

    /**
     * Wraps a body so that its sending is reported to callback.uploadProgress on the main thread.
     */
    protected RequestBody countUpload(final RequestBody body, final Callback<T> callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long mWritten;
                    private int mPercent = -1;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        mWritten += byteCount;
                        int percent = total > 0 ? (int) (mWritten * 100 / total) : 0;
                        if (percent != mPercent) {
                            mPercent = percent;
                            final Progress progress = new Progress(mWritten, total);
                            mMainHandler.post(() -> callback.uploadProgress(progress));
                        }
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
