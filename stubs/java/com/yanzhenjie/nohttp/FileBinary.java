// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): a file sent as
// a multipart form part, reporting its upload progress to an OnUploadListener on the main thread.
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class FileBinary {
    private final File mFile;
    private final String mFileName;
    private final String mMimeType;
    private int mWhat;
    private OnUploadListener mListener;
    private volatile boolean mCanceled;

    public FileBinary(File file) {
        this(file, null, null);
    }

    /**
     * @param fileName the name sent in the part's header; the file's own name when empty.
     * @param mimeType the part's content type; guessed from the name when empty.
     */
    public FileBinary(File file, String fileName, String mimeType) {
        mFile = file;
        mFileName = TextUtils.isEmpty(fileName) ? file.getName() : fileName;
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = URLConnection.guessContentTypeFromName(mFileName);
        }
        mMimeType = TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
    }

    public void setUploadListener(int what, OnUploadListener listener) {
        mWhat = what;
        mListener = listener;
    }

    /**
     * Stops the transfer of this file; the request that carries it then fails.
     */
    public void cancel() {
        mCanceled = true;
    }

    String getFileName() {
        return mFileName;
    }

    RequestBody toRequestBody() {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse(mMimeType);
            }

            @Override
            public long contentLength() {
                return mFile.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                write(sink);
            }
        };
    }

    private void write(BufferedSink sink) throws IOException {
        post(() -> mListener.onStart(mWhat));
        long total = mFile.length();
        long sent = 0;
        int lastProgress = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(mFile)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (mCanceled) {
                    throw new IOException("The upload of " + mFileName + " was canceled");
                }
                sink.write(buffer, 0, len);
                sent += len;
                final int progress = total > 0 ? (int) (sent * 100 / total) : 100;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    post(() -> mListener.onProgress(mWhat, progress));
                }
            }
            sink.flush();
        } catch (final IOException e) {
            if (mCanceled) {
                post(() -> mListener.onCancel(mWhat));
            } else {
                post(() -> mListener.onError(mWhat, e));
            }
            throw e;
        }
        post(() -> mListener.onFinish(mWhat));
    }

    private void post(final Runnable event) {
        if (mListener != null) {
            new Handler(Looper.getMainLooper()).post(event);
        }
    }
}
