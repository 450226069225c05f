/*
 * Sends files to a server either through OkGo or through NoHttp. NoHttp uploads are kept in a map
 * keyed by file path so they can be cancelled one at a time or all together. A single shared
 * instance holds that map, and its context is used when each NoHttp request is queued through
 * CallServer.
 */
package com.cyvivo.interaction.http;

import android.content.Context;

import com.cyvivo.interaction.util.JLogUtils;
import com.lzy.okgo.OkGo;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.OnUploadListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Upload {
	private static Upload mUpload;
	private Context mContext = null;
	private Map<String ,Request<String>> mUploadRequestMap = null;

	private Upload(Context context) {
		mContext = context;
		mUploadRequestMap = new HashMap<>();
	}

	/**
	 * Double-checked lazy singleton. Only the context from the first call is stored, and later
	 * arguments are ignored.
	 */
	public static Upload getInstance(Context context) {
		if (mUpload == null) {
			synchronized (Upload.class) {
				if (mUpload == null) {
					mUpload = new Upload(context);
				}
			}
		}
		return mUpload;
	}


    /**
     * The OkGo post sends the file under the "file" part and reports through okGoListener. It is
     * not added to the map, so cancle and cancelAll cannot reach it.
     */
    public void start(String url, String  file_path,  OkGoListener okGoListener) {
        OkGo.<String>post(url)
                .params("file", new File(file_path))
                .execute(okGoListener);
    }

	public void startFileUpload(String url, String filePath, HttpListener<String> httpListener,
                                OnUploadListener onUploadListener, String fileName) {
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
		try {
		    // The URL-encoded name is used both as the uploaded file name and to guess the content
		    // type.
		    String filename=URLEncoder.encode(fileName, "utf-8");
			FileBinary fileBinary = new FileBinary(new File(filePath), filename, URLConnection.guessContentTypeFromName(filename));
			request.add("file", fileBinary);
			fileBinary.setUploadListener(0, onUploadListener);
			// The key is filePath, so cancle and remove must be given the same path. Uploading the
			// same path twice replaces the stored request without cancelling the earlier one.
			mUploadRequestMap.put(filePath, request);
			CallServer.getRequestInstance().add(mContext, 0, request, httpListener, true, false);
		} catch (UnsupportedEncodingException e) {

		}
	}

	public void cancle(String fileName) {
		Request<String> request = getUploadRequest(fileName);
		if (request != null) {
			request.cancel();
			remove(fileName);
		}
	}

	private Request<String> getUploadRequest(String fileName) {
		if (mUploadRequestMap.containsKey(fileName)) {
			return mUploadRequestMap.get(fileName);
		} else {
			return null;
		}
	}

	/**
	 * Every request is cancelled first and the map is cleared only after the loop. Removing
	 * entries while iterating over the key set would break the iteration.
	 */
	public void cancelAll() {
	    JLogUtils.d("Upload-cancelAll");
		Set<String> fileSet = mUploadRequestMap.keySet();
		Request<String> request;
		for (String fileName : fileSet) {
			request = mUploadRequestMap.get(fileName);
			if (request != null) {
			    request.cancel();
                JLogUtils.d("cancel:"+fileName);
			}
		}
		mUploadRequestMap.clear();
	}

	public void remove(String fileName) {
		mUploadRequestMap.remove(fileName);
	}
}
