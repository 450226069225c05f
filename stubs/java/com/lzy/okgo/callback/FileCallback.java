// Stand-in for the OkGo 3.x library (com.lzy.okgo, not served by any registry): saves the response body as a
// file in the given folder under the given name and reports download progress on the main thread. The saved
// File is the body passed to onSuccess.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback implements Callback<File> {
    private final String mDestFileDir;
    private final String mDestFileName;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public FileCallback(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(mDestFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Can not create the folder " + dir);
        }
        File file = new File(dir, mDestFileName);
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("The response has no body");
        }
        final long total = body.contentLength();
        long saved = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                saved += len;
                int percent = total > 0 ? (int) (saved * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    final Progress progress = new Progress(saved, total);
                    mMainHandler.post(() -> downloadProgress(progress));
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file;
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
    }

    @Override
    public void onCacheSuccess(Response<File> response) {
    }

    @Override
    public void onError(Response<File> response) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void uploadProgress(Progress progress) {
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}
