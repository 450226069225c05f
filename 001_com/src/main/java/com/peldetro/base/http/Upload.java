/*
 * Singleton that posts a local file as a multipart POST with a "key" field and a "file" part,
 * using NoHttp and CallServer's request queue. Each started FileBinary is kept in a map under the
 * local path, so cancle and cancelAll can stop uploads later. The two start methods differ in how
 * a missing file is handled. The second also adds a Cookie header built from the caller's id,
 * identity and token.
 */
package com.peldetro.base.http;

import android.content.Context;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.UploadMsg;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.File;
import java.util.HashMap;

public class Upload {
    private static Upload sUpload;
    private HashMap<String, FileBinary> mFileBinaryMap = new HashMap<>();
    private Request<String> mUploadRequest;
    private FileBinary fileBinary;
    /**
     * Captured when the singleton is built, so BaseApplication.onCreate must have run before the
     * first getInstance, or this stays null.
     */
    private Context mContext = BaseApplication.getContext();

    private Upload() {
    }

    public static Upload getInstance() {
        if (sUpload == null) {
            synchronized (Upload.class) {
                if (sUpload == null) {
                    sUpload = new Upload();
                }
            }
        }
        return sUpload;
    }

    public void start(UploadMsg uploadMsg, OnUploadListener onUploadListener) {
        mUploadRequest = NoHttp.createStringRequest(uploadMsg.getUrl(), RequestMethod.POST);
        File file = new File(uploadMsg.getPath());
        // A missing file ends the call silently and no listener is told.
        if (!file.exists()) {
            return;
        }
        fileBinary = new FileBinary(file);
        // Starting the same path twice replaces the map entry, so only the newest binary can be
        // cancelled through it.
        mFileBinaryMap.put(uploadMsg.getPath(), fileBinary);
        mUploadRequest.setHeader("Connection", "keep-alive");
        mUploadRequest.add("key", uploadMsg.getKey());
        mUploadRequest.add("file", fileBinary);
        fileBinary.setUploadListener(0, onUploadListener);
        CallServer.getRequestInstance().add(mContext, 0, mUploadRequest, uploadMsg.getResponse(), true, false);
    }

    public void start(String url, String key, String path, String id, int identity, String token, HttpListener<String> httpListener, OnUploadListener onUploadListener) {
        mUploadRequest = NoHttp.createStringRequest(url, RequestMethod.POST);
        File file = new File(path);
        if (!file.exists()) {
            // Unlike the UploadMsg form, a missing file is reported to the upload listener with
            // what 0.
            onUploadListener.onError(0, new Exception("文件不存在"));
            return;
        }
        fileBinary = new FileBinary(file);
        mFileBinaryMap.put(path, fileBinary);
        // Example: id "12", identity 3 and token "abc" give
        // "person_id=12;identity_id=3;token=abc".
        String cookie = "person_id=" + id + ";identity_id=" + identity + ";token=" + token;
        mUploadRequest.addHeader("Cookie", cookie);
        mUploadRequest.add("key", key);
        mUploadRequest.add("file", fileBinary);
        fileBinary.setUploadListener(0, onUploadListener);
        CallServer.getRequestInstance().add(mContext, 0, mUploadRequest, httpListener, true, false);
    }

    public void cancle(String url) {
        // Looks up by the same string that start used as the path, and removes the entry before
        // cancelling.
        FileBinary binary = mFileBinaryMap.remove(url);
        if (binary != null) {
            binary.cancel();
        }
    }

    public void cancelAll() {
        // Cancels every tracked binary but keeps the entries; only cancle removes them.
        for (String value :
                mFileBinaryMap.keySet()) {
            mFileBinaryMap.get(value).cancel();
        }
    }
}
