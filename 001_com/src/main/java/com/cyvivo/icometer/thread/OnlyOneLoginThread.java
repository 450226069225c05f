/*
 * Watches for this account being logged in on another device. It first writes this device's MAC to
 * the server, then repeatedly reads the stored MAC back and compares it with the one captured at
 * construction. Queue flags 0 (write) and 1 (read) are polled every fifteen seconds. A successful
 * write triggers the read at once, while failures and matching reads requeue. A differing MAC
 * notifies the listener and queues nothing further.
 */
package com.cyvivo.icometer.thread;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.http.OnJsonResponse;
import com.peldetro.base.utils.AppUtils;
import com.peldetro.base.utils.BaseNoHttpUtil;
import com.peldetro.base.utils.JsonUtils;
import com.cyvivo.icometer.iml.OnlyLoginListener;
import com.cyvivo.icometer.mod.OnlyLogin;
import com.cyvivo.icometer.mod.OnlyLoginResponse;
import com.quavolin.logreport.save.imp.LogWriter;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 单台设备登录监听线程
 * 发现设备Mac变化，将回调接口。
 */
public class OnlyOneLoginThread extends Thread {
    private OnlyLogin mOnlyLogin;
    private Queue<Integer> mQueue;
    private volatile boolean mIsStop;
    private OnlyLoginListener mListener;
    /**
     * Also used as the loop's sleep interval between queue polls.
     */
    private static final int TIME_OUT = 15000;
    private CheckResponse mCheckResponse;
    private JsonUtils<OnlyLoginResponse> mResponseJsonUtils;
    private static final String TAG = "OnlyOneLogin";
    /**
     * Read once at construction and used for every comparison.
     */
    private String mMac;
    private OnlyResponse mOnlyResponse;

    /**
     * 传入警告接口
     *
     * @param listener 接口
     */
    public OnlyOneLoginThread(OnlyLoginListener listener) {
        mListener = listener;
        mOnlyLogin = new OnlyLogin(BaseApplication.getInstance().getUserBean());
        mQueue = new ConcurrentLinkedQueue<>();
        // The first pass writes the MAC before any read is made.
        mQueue.add(0);
        mMac = AppUtils.getMac(BaseApplication.getContext());
        mCheckResponse = new CheckResponse();
        mOnlyResponse = new OnlyResponse();
        mResponseJsonUtils = new JsonUtils<>();
        start();
    }

    @Override
    public void run() {
        super.run();
        // Handles at most one flag per pass, and stopRun ends the loop only after the current
        // sleep.
        while (!mIsStop) {
            Integer flag = mQueue.poll();
            if (flag != null) {
                if (flag == 0) {
                    doOnlyLogin();
                } else {
                    checkLogin();
                }
            }
            try {
                Thread.sleep(TIME_OUT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将当前请求排入队里
     *
     * @param flag 标志位
     */
    private void tryAgain(int flag) {
        mQueue.add(flag);
    }

    /**
     * 首先进行登录，写入MAC地址。
     */
    private void doOnlyLogin() {
        String url = mOnlyLogin.getWriteUrl();
        LogWriter.d(TAG, "写入登陆的Mac地址：" + url);
        BaseNoHttpUtil.getInstance().httpTryGetRequest(url, mOnlyResponse);
    }

    private void checkLogin() {
        String url = mOnlyLogin.getReadUrl();
        BaseNoHttpUtil.getInstance().httpTryGetRequest(url, mCheckResponse);
    }

    public void stopRun() {
        mIsStop = true;
    }

    /**
     * 登录写入Mac地址
     */
    private class OnlyResponse extends OnJsonResponse {

        @Override
        protected void onSuccess(String json) {
            // Reads right after the write succeeds instead of waiting for the next poll.
            checkLogin();
        }

        @Override
        protected void onFailed(String error) {
            tryAgain(0);
        }
    }

    /**
     * 读取Mac地址与当前地址做比较
     */
    private class CheckResponse extends OnJsonResponse {
        private OnlyLoginResponse mResponse;

        @Override
        protected void onSuccess(String json) {
            mResponse = mResponseJsonUtils.parse(json,
                    OnlyLoginResponse.class);
            // An unparseable response is treated like a match and is rechecked later.
            if (mResponse == null || mMac.equals(mResponse.getMac())) {
                tryAgain(1);
                return;
            }
            LogWriter.d(TAG, "其他设备登录，该设备MAC地址：" + mResponse.getMac() + "，本机MAC地址:" + mMac);
            // No flag is requeued here, so after notifying, the thread keeps sleeping but sends no
            // more requests.
            mListener.onMacChange();
        }

        @Override
        protected void onFailed(String error) {
            tryAgain(1);
        }
    }

}
