// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): runs downloads on
// worker threads. The data goes to "<name>.nohttp" beside the target and is renamed when complete, so a
// ranged download resumes from what that file holds. Callbacks come on the main thread; a cancelled download
// reports onCancel and nothing else.
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

public class DownloadQueue {
    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public DownloadQueue(int threadPoolSize) {
        mExecutor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "NoHttp-Download");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        mExecutor.execute(() -> {
            if (request.isCanceled()) {
                post(() -> listener.onCancel(what));
                return;
            }
            try {
                download(what, request, listener);
            } catch (final Exception e) {
                if (request.isCanceled()) {
                    post(() -> listener.onCancel(what));
                } else {
                    post(() -> listener.onDownloadError(what, e));
                }
            }
        });
    }

    private void download(final int what, DownloadRequest request, final DownloadListener listener) throws IOException {
        File folder = new File(request.getFileFolder());
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Can not create the folder " + folder);
        }
        final File target = new File(folder, request.getFileName());
        if (target.exists()) {
            if (!request.isDeleteOld()) {
                post(() -> listener.onFinish(what, target.getAbsolutePath()));
                return;
            }
            target.delete();
        }
        File temp = new File(folder, request.getFileName() + ".nohttp");
        long saved = 0;
        if (request.isRange() && temp.exists()) {
            saved = temp.length();
            request.setHeader("Range", "bytes=" + saved + "-");
        } else {
            temp.delete();
        }
        try (okhttp3.Response response = request.connect()) {
            int code = response.code();
            if (code >= 400) {
                throw new IOException("Download failed, the server answered " + code + " for " + request.url());
            }
            final boolean resumed = saved > 0 && code == 206;
            if (!resumed) {
                saved = 0;
            }
            ResponseBody body = response.body();
            long length = body == null ? -1 : body.contentLength();
            final long total = length < 0 ? 0 : saved + length;
            final long rangeSize = saved;
            final Headers headers = new Headers(code, response.headers());
            post(() -> listener.onStart(what, resumed, rangeSize, headers, total));
            if (body != null) {
                write(what, request, listener, body.byteStream(), temp, resumed, saved, total);
            }
        }
        if (request.isCanceled()) {
            throw new IOException("The download was canceled");
        }
        if (!temp.renameTo(target)) {
            throw new IOException("Can not rename " + temp + " to " + target);
        }
        post(() -> listener.onFinish(what, target.getAbsolutePath()));
    }

    private void write(final int what, DownloadRequest request, final DownloadListener listener, InputStream in,
                       File temp, boolean append, long saved, final long total) throws IOException {
        byte[] buffer = new byte[8192];
        int lastProgress = -1;
        long speedStart = System.currentTimeMillis();
        long speedBytes = 0;
        long speed = 0;
        try (OutputStream out = new FileOutputStream(temp, append)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (request.isCanceled()) {
                    throw new IOException("The download was canceled");
                }
                out.write(buffer, 0, len);
                saved += len;
                speedBytes += len;
                long now = System.currentTimeMillis();
                if (now - speedStart >= 1000) {
                    speed = speedBytes * 1000 / (now - speedStart);
                    speedStart = now;
                    speedBytes = 0;
                }
                final int progress = total > 0 ? (int) (saved * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    final long fileCount = saved;
                    final long currentSpeed = speed;
                    post(() -> listener.onProgress(what, progress, fileCount, currentSpeed));
                }
            }
        }
    }

    private void post(Runnable callback) {
        mMainHandler.post(callback);
    }
}
