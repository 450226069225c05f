// Stand-in for the NoHttp library (com.yanzhenjie.nohttp 1.1.x, not served by any registry): the callbacks of
// a queued download, all called on the main thread.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    /**
     * @param isResume        whether the download goes on from a part saved earlier.
     * @param rangeSize       bytes already saved before this start.
     * @param responseHeaders the server's response headers.
     * @param allCount        size of the whole file in bytes, 0 when the server does not say.
     */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /**
     * @param progress  percent of the file saved, 0 to 100.
     * @param fileCount bytes saved so far.
     * @param speed     bytes per second over the last second.
     */
    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
