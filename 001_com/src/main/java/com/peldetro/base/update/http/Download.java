/*
 * Keeps at most one NoHttp download request per URL in a concurrent map and runs each one through
 * the shared download queue from CallServer. start replaces any request already held for the URL,
 * records the new one and queues it. cancel and clearLoading cancel requests and drop them from
 * the map, while cancelAll cancels them without removing them. queueIsPacked and isHasQueue read
 * the same map but skip canceled requests, so entries left behind by cancelAll no longer count.
 */
package com.peldetro.base.update.http;

import android.content.Context;

import com.peldetro.base.http.CallServer;
import com.peldetro.base.update.utils.FileUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Download {

    /**
     * Created on the first getInstance call; the Context given then is the one kept, and contexts
     * passed later are ignored.
     */
    private static Download sDownload;
    private Context mContext;
    private Map<String, DownloadRequest> mRequestMap = null;
    private String mDirPath;

    private Download(Context context) {
        this.mContext = context;
        // Resolving the folder also creates it if absent and sets the shared path that FileUtils'
        // file-name helpers prepend.
        this.mDirPath = FileUtils.getUpdateDir(context);
        this.mRequestMap = new ConcurrentHashMap<>();
    }

    public static Download getInstance(Context context) {
        if (sDownload == null) {
            synchronized (Download.class) {
                if (sDownload == null) {
                    sDownload = new Download(context);
                }
            }
        }
        return sDownload;
    }

    /**
     * Any earlier request for the same URL is canceled and replaced, so one URL never has two
     * entries in the map. The result is always -1.
     */
    public int start(String url, String saveName, DownloadListener listener) {
        String destFolder = mDirPath;
        DownloadRequest request = getExistDownloadRequest(url);
        if (request != null) {
            request.cancel();
            mRequestMap.remove(url);
        }
        // Passed to NoHttp as its resume and delete-old flags for the file saveName in the update
        // folder.
        boolean isResume = true;
        boolean isDeleteOld = true;
        request = NoHttp.createDownloadRequest(url, destFolder, saveName, isResume, isDeleteOld);
        request.setConnectTimeout(1500);
        mRequestMap.put(url, request);
        // Every download is queued with what code 0, so the listener cannot tell downloads apart
        // by that code.
        CallServer.getDownloadInstance().add(0, request, listener);
        return -1;
    }

    /**
     * 取消某个 URL
     */
    public void cancel(String url) {
        if (url == null) {
            return;
        }
        DownloadRequest request = getExistDownloadRequest(url);
        if (request != null) {
            mRequestMap.remove(url);
            request.cancel();
        }
    }

    /**
     * 判断某个URL 是不是已经取消了
     */
    private boolean isCanceled(String url) {
        // A URL with no entry counts as not canceled.
        DownloadRequest request = getExistDownloadRequest(url);
        if (request != null) {
            return request.isCanceled();
        }
        return false;
    }

    /**
     * 下载队列满载 defValue = 2
     */
    public boolean queueIsPacked() {
        int queue = 0;
        int queueMostNum = 2;
        Iterator<String> map = mRequestMap.keySet().iterator();
        while (map.hasNext()) {
            String str = map.next();
            DownloadRequest downloadRequest = mRequestMap.get(str);
            // Example: with three requests that are not canceled, the third one lifts the count to
            // 3, above the limit of 2, and true is returned; two such requests give false.
            if (downloadRequest.isCanceled()) {
                continue;
            }
            queue++;
            if (queue > queueMostNum) {
                return true;
            }

        }
        return false;
    }

    /**
     * 判断给出的 URL 对应的任务是否在队列中
     */
    public boolean isHasQueue(String url) {
        Iterator<String> map = mRequestMap.keySet().iterator();
        while (map.hasNext()) {
            String str = map.next();
            if (url.equals(str)){
                return !isCanceled(str);
            }
        }
        return false;
    }

    /**
     * 取消不在给出列表中的任务
     */
    public void clearLoading(List<String> urls) {
        // Keys are copied first because cancel removes entries from the map while this loop walks
        // them.
        Set<String> urlKey = new HashSet<>();
        urlKey.addAll(mRequestMap.keySet());
        Iterator<String> urlI = urlKey.iterator();
        while (urlI.hasNext()) {
            String url = urlI.next();
            if (!urls.contains(url)){
                cancel(url);
            }
        }
        urlKey.clear();
    }


    /**
     * 获取已经存在的 request
     */
    private DownloadRequest getExistDownloadRequest(String url) {
        if (mRequestMap.containsKey(url)) {
            return mRequestMap.get(url);
        }
        return null;
    }


    /**
     * 取消所有
     */
    public void cancelAll() {
        // Entries stay in the map after being canceled; a later start for the same URL cancels and
        // replaces them.
        Iterator<String> map = mRequestMap.keySet().iterator();
        while (map.hasNext()) {
            String str = map.next();
            DownloadRequest downloadRequest = mRequestMap.get(str);
            downloadRequest.cancel();
        }
    }

}
