package com.peldetro.base.suzhou;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and reports upload progress (percent, bytes written, total) to the
 * listener while OkHttp writes it.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody mBody;
    private final UploadProgressListener mListener;

    public ProgressRequestBody(RequestBody body, UploadProgressListener listener) {
        mBody = body;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long written;
            private int lastPercent = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                int percent = total > 0 ? (int) (written * 100 / total) : 0;
                if (percent != lastPercent && mListener != null) {
                    lastPercent = percent;
                    mListener.onProgress(percent, written, total);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        mBody.writeTo(buffered);
        buffered.flush();
    }

    /**
     * Progress of one upload request; onSuccess gets the raw reply body.
     */
    public interface UploadProgressListener {
        void onStart();

        void onProgress(int progress, long readByte, long totalByte);

        void onSuccess(String responseBody);

        void onError(String errorInfo);
    }

    /**
     * Outcome of a whole (possibly chunked) file upload; fileName tells the files apart.
     */
    public interface UploadListener {
        void onSuccess(String json, String fileName);

        void onError(String error, String fileName);
    }
}
