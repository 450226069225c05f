/*
 * Long-polls for interactive messages on its own thread, which the constructor starts. run drains
 * a queue of flags every five seconds: 0 opens a session from sequence 0, and 1 repeats the
 * request at the current sequence. The response handlers update the shared sequence and then
 * either request the next message at once or put a flag back on the queue, so retries wait for the
 * next poll. stopRun ends the loop and makes later successful responses return without acting.
 */
package com.cyvivo.icometer.thread;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.http.OnJsonResponse;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.utils.BaseNoHttpUtil;
import com.peldetro.base.utils.JsonUtils;
import com.cyvivo.icometer.iml.InteractiveListener;
import com.cyvivo.icometer.mod.Interactive;
import com.cyvivo.icometer.mod.MsgContent;
import com.cyvivo.icometer.utils.StringUtils;
import com.quavolin.logreport.save.imp.LogWriter;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 互动消息获取
 */
public class InteractiveThread extends Thread {
    private String TAG = "InteractiveThread";
    /**
     * This is a concurrent queue because response handlers add flags to it while run polls it.
     */
    private Queue<Integer> mQueue;
    /**
     * Passed as the timeout of every long-poll request.
     */
    private static final int TIME_OUT = 27000;
    private int mInteractiveSeq;
    private String mInteractiveUrl;
    private volatile boolean isStop;
    private JsonUtils<MsgContent> mContentJsonUtils;
    private InteractiveListener mListener;
    /**
     * Sequence of the last message delivered to the listener.
     */
    private int mCacheSeq;
    /**
     * Counts consecutive WhileClass failures; any successful response resets it.
     */
    private int mFailedIndex = 0;
    private WhileClass mWhileClass;
    private StartClass mStartClass;

    /**
     * 传入互动消息推送回调接口。
     *
     * @param listener 回调接口
     */
    public InteractiveThread(InteractiveListener listener) {
        mListener = listener;
        mQueue = new ConcurrentLinkedQueue<>();
        // Seeds a start request so that the first poll opens the session.
        mQueue.add(0);
        UserBean userBean = BaseApplication.getInstance().getUserBean();
        Interactive interactive = new Interactive(userBean);
        mInteractiveUrl = interactive.getUrl();
        mWhileClass = new WhileClass();
        mStartClass = new StartClass();
        mContentJsonUtils = new JsonUtils<>();
        start();
    }

    @Override
    public void run() {
        super.run();
        // Handles at most one flag per five-second pass, and stopRun takes effect only after the
        // current sleep.
        while (!isStop) {
            Integer flag = mQueue.poll();
            if (flag != null) {
                if (flag == 0) {
                    startIcometListen();
                } else {
                    doInteractiveListen();
                }
            }
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 开始监听小循环
     */
    private void startIcometListen() {
        mInteractiveSeq = 0;
        // The sequence number is appended directly to the end of the base URL.
        String url = mInteractiveUrl + mInteractiveSeq;
        BaseNoHttpUtil.getInstance().timeGetRequest(url, mStartClass, TIME_OUT);
    }

    /**
     * 执行互动消息的获取监听
     */
    private void doInteractiveListen() {
        String url = mInteractiveUrl + mInteractiveSeq;
        BaseNoHttpUtil.getInstance().timeGetRequest(url, mWhileClass, TIME_OUT);
    }

    /**
     * 将自身重新排入队列中，进行再次请求。
     *
     * @param flag 标志位
     */
    private void tryAgain(int flag) {
        mQueue.add(flag);
    }

    public void stopRun() {
        isStop = true;
    }

    /**
     * 互动消息获回调类
     * 用于建立链接；
     */
    private class StartClass extends OnJsonResponse {
        private MsgContent mContent;

        @Override
        protected void onSuccess(String json) {
            if (isStop) {
                return;
            }
            mContent = mContentJsonUtils.parse(json, MsgContent.class);
            if (mContent != null) {
                int temp = mContent.getSeq();
                // Steps back one from the server's seq when the result stays positive. For
                // example, seq 5 resumes at 4, while seq 1 stays 1 and seq 0 stays 0. The next
                // request is then sent at once, not through the queue.
                int now = --temp > 0 ? temp : mContent.getSeq();
                mInteractiveSeq = now;
                doInteractiveListen();
            } else {
                tryAgain(0);
            }
        }

        @Override
        protected void onFailed(String error) {
            tryAgain(0);
        }
    }

    /**
     * 互动消息的小循环获取监听方法，该类提供给每次请求，携带Url。
     * 解析出合理有用的字段，返回给定义好的接口回调。
     */
    private class WhileClass extends OnJsonResponse {
        private MsgContent mWhileClassContent;

        @Override
        protected void onSuccess(String json) {
            if (isStop) {
                return;
            }
            mFailedIndex = 0;
            String replace = StringUtils.formatJson(json);
            mWhileClassContent = mContentJsonUtils.parse(replace,
                    MsgContent.class);
            List<MsgContent> list = null;
            // If the body is not a single object, it is parsed as a list and only the last message
            // is kept.
            if (mWhileClassContent == null) {
                list = mContentJsonUtils.jsonToList(replace, MsgContent.class);
                mWhileClassContent = (list != null && !list.isEmpty()) ? list.get(list.size() - 1) : null;
            }
            LogWriter.json(TAG, replace);
            // With no message, the handler steps past this sequence and retries at the next poll.
            if (mWhileClassContent == null) {
                mInteractiveSeq++;
                tryAgain(1);
                return;
            }
            if (mListener != null) {
                mCacheSeq = mWhileClassContent.getSeq();
                // The next request asks for the sequence after the one just delivered; for
                // example, seq 7 leads to a URL ending in 8.
                mInteractiveSeq = mCacheSeq + 1 ;
                mListener.onInteractiveMsg(mWhileClassContent.getContent());
                doInteractiveListen();
            }
            if (list != null) {
                list.clear();
            }

        }

        @Override
        protected void onFailed(String error) {
            // Failures are retried at the same sequence until four are counted. From then on,
            // until a success resets the count, each failure reopens the session from sequence 0.
            if (mFailedIndex == 4) {
                tryAgain(0);
            } else {
                ++mFailedIndex;
                if (!isStop) {
                    tryAgain(1);
                }
            }

        }
    }


}
