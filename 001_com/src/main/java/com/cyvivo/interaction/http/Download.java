package com.cyvivo.interaction.http;

import android.content.Context;

import com.cyvivo.interaction.util.FileUtils;
import com.yanzhenjie.nohttp.download.DownloadListener;

/**
 * Downloads of the interaction part: each file goes into FileUtils.getDownloadDir() under the
 * name given. The queue, one request per URL, is the shared com.peldetro.base.http.Download.
 */
public class Download {
    private static Download sDownload;

    private Download() {
    }

    public static Download getInstance(Context context) {
        if (sDownload == null) {
            synchronized (Download.class) {
                if (sDownload == null) {
                    sDownload = new Download();
                }
            }
        }
        return sDownload;
    }

    /**
     * Starting a URL that is still queued cancels the earlier download of it.
     */
    public void start(String url, String saveName, DownloadListener listener) {
        com.peldetro.base.http.Download.getInstance().start(url, FileUtils.getDownloadDir(), saveName, listener);
    }

    /**
     * Stops the download of the URL, if it is running.
     */
    public void cancle(String url) {
        com.peldetro.base.http.Download.getInstance().cancle(url);
    }

    /**
     * Forgets a finished download of the URL, so the URL can be downloaded again.
     */
    public void remove(String url) {
        com.peldetro.base.http.Download.getInstance().cancle(url);
    }
}
