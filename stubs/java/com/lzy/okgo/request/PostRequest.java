// Stand-in for the OkGo 3.x library (com.lzy.okgo, not served by any registry): a POST request whose file
// parameters are sent as a multipart form, with upload progress.
package com.lzy.okgo.request;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private final Map<String, File> mFiles = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    /**
     * Adds a file part; a later file under the same key replaces the earlier one.
     */
    public PostRequest<T> params(String key, File file) {
        mFiles.put(key, file);
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest(Callback<T> callback) {
        RequestBody body;
        if (mFiles.isEmpty()) {
            body = RequestBody.create(null, new byte[0]);
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, File> entry : mFiles.entrySet()) {
                File file = entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            body = multipart.build();
        }
        return new okhttp3.Request.Builder().url(url).post(countUpload(body, callback)).build();
    }
}
