package com.peldetro.base.utils;

import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Map;

/**
 * String requests on NoHttp's shared request queue; callbacks arrive on the main thread. "time"
 * variants set the connect timeout (ms); "Try" variants repeat a request that failed (no reply)
 * until it gets a reply or runs out of tries, and report only the last outcome.
 */
public class BaseNoHttpUtil {
    private static final int DEFAULT_TRIES = 3;
    private static final int DEFAULT_TIMEOUT = 0;
    private static volatile BaseNoHttpUtil sInstance;

    private BaseNoHttpUtil() {
    }

    public static BaseNoHttpUtil getInstance() {
        if (sInstance == null) {
            synchronized (BaseNoHttpUtil.class) {
                if (sInstance == null) {
                    sInstance = new BaseNoHttpUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * One GET; what is passed back to the listener.
     */
    public void httpGetRequest(String url, OnResponseListener<String> listener, int what) {
        new Attempt(url, RequestMethod.GET, listener, what, 1, DEFAULT_TIMEOUT, null, null, true).send();
    }

    public void httpTryGetRequest(String url, OnResponseListener<String> listener) {
        new Attempt(url, RequestMethod.GET, listener, 0, DEFAULT_TRIES, DEFAULT_TIMEOUT, null, null, true).send();
    }

    public void httpTryPostRequest(String url, OnResponseListener<String> listener, int timeout) {
        new Attempt(url, RequestMethod.POST, listener, 0, DEFAULT_TRIES, timeout, null, null, true).send();
    }

    public void timeGetRequest(String url, OnResponseListener<String> listener, int timeout) {
        new Attempt(url, RequestMethod.GET, listener, 0, 1, timeout, null, null, true).send();
    }

    public void timeTryGetRequest(String url, OnResponseListener<String> listener, int timeout) {
        new Attempt(url, RequestMethod.GET, listener, 0, DEFAULT_TRIES, timeout, null, null, true).send();
    }

    /**
     * POST of form fields, with the given number of tries, timeout and Content-Type.
     */
    public void timeTryPostRequest(String url, OnResponseListener<String> listener, int tries, int timeout,
                                   Map<String, String> params, String contentType) {
        new Attempt(url, RequestMethod.POST, listener, 0, tries, timeout, params, contentType, true).send();
    }

    /**
     * One try of a request; a failure with tries left sends the next try instead of reporting.
     */
    private static class Attempt implements OnResponseListener<String> {
        private final String mUrl;
        private final RequestMethod mMethod;
        private final OnResponseListener<String> mListener;
        private final int mWhat;
        private final int mTriesLeft;
        private final int mTimeout;
        private final Map<String, String> mParams;
        private final String mContentType;
        private final boolean mFirst;
        private boolean mRetried;

        Attempt(String url, RequestMethod method, OnResponseListener<String> listener, int what, int triesLeft,
                int timeout, Map<String, String> params, String contentType, boolean first) {
            mUrl = url;
            mMethod = method;
            mListener = listener;
            mWhat = what;
            mTriesLeft = triesLeft;
            mTimeout = timeout;
            mParams = params;
            mContentType = contentType;
            mFirst = first;
        }

        void send() {
            Request<String> request = NoHttp.createStringRequest(mUrl, mMethod);
            if (mTimeout > 0) {
                request.setConnectTimeout(mTimeout);
            }
            if (mContentType != null) {
                request.setHeader("Content-Type", mContentType);
            }
            if (mParams != null) {
                for (Map.Entry<String, String> param : mParams.entrySet()) {
                    request.add(param.getKey(), param.getValue());
                }
            }
            NoHttp.getRequestQueueInstance().add(mWhat, request, this);
        }

        @Override
        public void onStart(int what) {
            if (mFirst && mListener != null) {
                mListener.onStart(what);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (mListener != null) {
                mListener.onSucceed(what, response);
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (mTriesLeft > 1) {
                mRetried = true;
                new Attempt(mUrl, mMethod, mListener, mWhat, mTriesLeft - 1, mTimeout, mParams, mContentType, false).send();
            } else if (mListener != null) {
                mListener.onFailed(what, response);
            }
        }

        @Override
        public void onFinish(int what) {
            if (!mRetried && mListener != null) {
                mListener.onFinish(what);
            }
        }
    }
}
