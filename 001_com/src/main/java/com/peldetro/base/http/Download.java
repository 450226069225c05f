/*
 * Singleton that tracks NoHttp download requests by URL in a ConcurrentHashMap, so one URL has at
 * most one request in the map. Each start cancels and replaces any earlier request for the same
 * URL, then queues the new one on CallServer's download instance with the caller's listener.
 * cancle and the bulk cancels remove entries and cancel them. queueIsPacked and isHasQueue read
 * the map and treat cancelled requests as absent.
 */
package com.peldetro.base.http;

import com.peldetro.base.mod.DownloadMsg;
import com.quavolin.logreport.save.imp.LogWriter;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Download {
    private static Download sDownload;
    private Map<String, DownloadRequest> mRequestMap = null;

    private Download() {
        mRequestMap = new ConcurrentHashMap<>();
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static Download getInstance() {
        if (sDownload == null) {
            synchronized (Download.class) {
                if (sDownload == null) {
                    sDownload = new Download();
                }
            }
        }
        return sDownload;
    }

    public int start(String url, String path, String title, DownloadListener downloadListener) {
        // Cancelling and removing first means restarting the same URL never leaves two live
        // requests for it in the map.
        DownloadRequest downloadRequest = getExistDownloadRequest(url);
        if (downloadRequest != null) {
            downloadRequest.cancel();
            mRequestMap.remove(url);
        }
        downloadRequest = NoHttp.createDownloadRequest(url, path, title, true, true);
        downloadRequest.setConnectTimeout(5000);
        mRequestMap.put(url, downloadRequest);
        CallServer.getDownloadInstance().add(0, downloadRequest, downloadListener);
        // Always returns -1, whatever happens when queuing.
        return -1;
    }

    /**
     * Same flow as the URL form, taking the URL, folder and file name from the DownloadMsg.
     */
    public int start(DownloadMsg downloadMsg, DownloadListener downloadListener) {
        LogWriter.d("Download", "DownloadMsg url:" + downloadMsg.getUrl() + " ,dir:" + downloadMsg.getDir() + downloadMsg.getFileName());
        String path = downloadMsg.getDir();
        DownloadRequest downloadRequest = getExistDownloadRequest(downloadMsg.getUrl());
        if (downloadRequest != null) {
            downloadRequest.cancel();
            mRequestMap.remove(downloadMsg.getUrl());
        }
        downloadRequest = NoHttp.createDownloadRequest(downloadMsg.getUrl(), path, downloadMsg.getFileName(), true, true);
        downloadRequest.setConnectTimeout(5000);
        mRequestMap.put(downloadMsg.getUrl(), downloadRequest);
        CallServer.getDownloadInstance().add(0, downloadRequest, downloadListener);
        return -1;
    }

    public void cancle(String url) {
        if (url == null) {
            return;
        }
        DownloadRequest downloadRequest = getExistDownloadRequest(url);
        if (downloadRequest != null) {
            // Removed from the map before cancelling, so isHasQueue and queueIsPacked stop
            // counting it at once.
            mRequestMap.remove(url);
            downloadRequest.cancel();
        }
    }

    private boolean isCanceled(String url) {
        DownloadRequest http = getExistDownloadRequest(url);
        if (http != null) {
            return http.isCanceled();
        }
        return false;
    }

    /**
     * True once three non-cancelled requests are found. Example: entries that are active,
     * cancelled, active, active give counts 1, unchanged, 2, 3, so it returns true at the fourth
     * entry.
     */
    public boolean queueIsPacked() {
        int count = 0;
        Iterator<String> iterator = mRequestMap.keySet().iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            if (!mRequestMap.get(key).isCanceled()) {
                count++;
                if (count > 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only if the URL is a key and its request is not cancelled.
     */
    public boolean isHasQueue(String url) {
        boolean isHas = false;
        for (String key : mRequestMap.keySet()) {
            if (key.equals(url)) {
                isHas = true;
                if (isCanceled(key)) {
                    isHas = false;
                }
            }
        }
        return isHas;
    }


    /**
     * Cancels every queued download whose url is not in the given list.
     */
    public void clearLoading(List<String> mUrlList) {
        // Iterates a snapshot of the keys because cancle removes entries from the map during the
        // loop. mUrlList must be non-null whenever the map has entries.
        HashSet<String> mSet = new HashSet<String>();
        mSet.addAll(mRequestMap.keySet());
        for (String value : mSet) {
            if (!mUrlList.contains(value)) {
                cancle(value);
            }
        }
        mSet.clear();
    }

    private DownloadRequest getExistDownloadRequest(String url) {
        if (mRequestMap.containsKey(url)) {
            return mRequestMap.get(url);
        }
        return null;
    }

    public void cancelAll() {
        // Uses the same snapshot approach as clearLoading and cancels every tracked request.
        HashSet<String> mSet = new HashSet<String>(mRequestMap.keySet());
        for (String value : mSet) {
            cancle(value);
        }
        mSet.clear();
    }
}
