/*
 * Carries the parameters of one file upload together with the HttpListener that receives its
 * result. The default listener treats success and failure alike: it passes path to
 * FileUtils.delExists and then calls Upload.getInstance().cancle with the same path. Setters and
 * getters only store and return values; nothing here sends the upload.
 */
package com.peldetro.base.mod;

import com.peldetro.base.http.HttpListener;
import com.peldetro.base.http.Upload;
import com.peldetro.base.update.utils.FileUtils;
import com.yanzhenjie.nohttp.rest.Response;

public class UploadMsg {
    private String path;
    private String sGUID;
    private String url;
    private int what;
    private String mKey;
    private String mHost;
    private int CloudStoreType;//云储类型
    /**
     * The anonymous listener reads the path field when the callback fires, not when it is created,
     * so calling setPath after construction works, but changing path before the response arrives
     * changes which file is deleted and cancelled.
     */
    private HttpListener<String> mResponse = new  HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            FileUtils.delExists(path);
            Upload.getInstance().cancle(path);
        }
        @Override
        public void onFailed(int what, Response<String> response) {
            FileUtils.delExists(path);
            Upload.getInstance().cancle(path);
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getsGUID() {
        return sGUID;
    }

    public void setsGUID(String sGUID) {
        this.sGUID = sGUID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public HttpListener<String> getResponse() {
        return mResponse;
    }

    /**
     * Replacing the listener drops the default delete-and-cancle step unless the replacement does
     * the same.
     */
    public void setResponse(HttpListener<String> response) {
        mResponse = response;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public int getCloudStoreType() {
        return CloudStoreType;
    }

    public void setCloudStoreType(int cloudStoreType) {
        CloudStoreType = cloudStoreType;
    }
}
