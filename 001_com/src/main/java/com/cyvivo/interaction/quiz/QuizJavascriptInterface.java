/*
 * Bridge object exposed to the quiz WebView: native code stores the question model, statistics
 * text and two listeners in a process-wide singleton, and page JavaScript reads them back or
 * reports clicks, log lines and load errors through the @JavascriptInterface methods. Error
 * reports are forwarded as HandlerConfig messages, and the back-press answer is posted on
 * EventBus. The setters must run before the page asks for data, otherwise the getters return empty
 * strings.
 */
package com.cyvivo.interaction.quiz;

import android.webkit.JavascriptInterface;

import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.JsonUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.interaction.model.FunctionHtmlCtrlBack;
import com.cyvivo.interaction.model.QuizQueLoadModel;
import com.cyvivo.interaction.util.JLogUtils;
import com.quavolin.logreport.save.imp.LogWriter;

import de.greenrobot.event.EventBus;

/**
 * 描述 WebView与Js的通信接口
 */
public class QuizJavascriptInterface {

    /**
     * Constant handed to page JavaScript by getUserAgentString.
     */
    public static final String USER_AGENT_STRING = "app/idealClass";
    private OnClickOptionListener mOnClickOptionListener;

    private QuizQueLoadModel mQuizQueLoadModel;

    private String mStatisticsData;
    private OnJsLoadedListener mOnJsLoadedListener;

    private QuizJavascriptInterface() {

    }

    private static QuizJavascriptInterface instance;

    /**
     * Lazily creates the single shared instance with double-checked locking, so every caller
     * shares the same listeners and data.
     */
    public static QuizJavascriptInterface getInstance() {
        if (instance == null) {
            synchronized (QuizJavascriptInterface.class) {
                if (instance == null) {
                    instance = new QuizJavascriptInterface();
                }
            }
        }
        return instance;
    }


    // js回调点击事件
    public void setOnClickOptionListener(OnClickOptionListener listener) {
        mOnClickOptionListener = listener;
    }

    // 设置题目(包括题目内容, 题目, 试卷ID, 答案等)
    public void setQuizQueLoadModel(QuizQueLoadModel model) {
        mQuizQueLoadModel = model;
    }

    // 设置多题统计数据
    public void setStatisticsData(String s) {
        mStatisticsData = s;
    }

    public void setOnJsLoadedListener(OnJsLoadedListener listener) {
        mOnJsLoadedListener = listener;
    }

    /**
     * 获取js点击事件
     *
     * @param currentAnsr 答案索引
     */
    @JavascriptInterface
    public void clickOption(String currentAnsr) {
        // Clicks arriving before a listener is set are dropped.
        if (mOnClickOptionListener == null) {
            return;
        }
        mOnClickOptionListener.onClick(currentAnsr);
    }

    /**
     * 获取试题信息提供给JS
     *
     * @return 试题数据的JSON
     */
    @JavascriptInterface
    public String getQuestionData() {
        // The loaded callback fires on every call and before the data check, so it runs even when
        // no question model is set.
        if (mOnJsLoadedListener != null) {
            mOnJsLoadedListener.onJsLoaded();
        }

        if (mQuizQueLoadModel == null) {
            ToastUtils.showErrorToast("未获取到题目数据");
            return "";
        }

        // Serializes the stored model to JSON with JsonUtils.
        return new JsonUtils<QuizQueLoadModel>().parse(mQuizQueLoadModel);
    }

    /**
     * 获取多题答题统计信息结果
     */
    @JavascriptInterface
    public String GetManageAnwsInfo() {
        // Null or empty statistics produce an error toast and an empty string.
        if (mStatisticsData == null || mStatisticsData.length() == 0) {
            ToastUtils.showErrorToast("未获取到统计数据");
            return "";
        }
        return mStatisticsData;
    }


    /**
     * 通知Android是否前端可退出统计界面
     *
     * @param flag true:可以退出界面 false:不可退出界面
     */
    @JavascriptInterface
    public void responseStatisticBackPressed(boolean flag) {
        // Wraps the flag in a FunctionHtmlCtrlBack event for EventBus subscribers that decide
        // whether the statistics screen may close.
        EventBus.getDefault().post(new FunctionHtmlCtrlBack(flag));
    }


    /**
     * Always reports unlocked; getUserInfo below likewise always returns an empty string.
     */
    @JavascriptInterface
    public boolean isLockQuestionAnswer() {
        return false;
    }

    @JavascriptInterface
    public String getUserInfo() {
        return "";
    }

    /**
     * 将记录写入单独日志文件中
     */
    @JavascriptInterface
    public boolean writeLog(String logStr) {
        // Null or empty lines return false; writeLog goes to JLogUtils, while writeMainLog goes to
        // LogWriter under the QuizWebViewLayout tag.
        if (logStr == null || logStr.equals("")) {
            return false;
        }
        JLogUtils.d("JSLOG:" + logStr);
        return true;
    }

    /**
     * 将记录写入总日志文件中
     */
    @JavascriptInterface
    public boolean writeMainLog(String logStr) {
        if (logStr == null || logStr.equals("")) {
            return false;
        }
        LogWriter.d("QuizWebViewLayout", "JS_MAIN_LOG:" + logStr);
        return true;
    }

    @JavascriptInterface
    public void loadErrorPage() {
        LogWriter.d("QuizWebViewLayout", "收到js消息:加载网页错误时, 重新加载");
        // loadErrorPage requests a reload through RELOAD_URL, while loadRealErrorPage requests the
        // error page through LOAD_ERROR_PAGE; both only send the code through HandlerUtils'
        // main-looper message.
        HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.RELOAD_URL);
    }

    @JavascriptInterface
    public void loadRealErrorPage() {
        LogWriter.d("QuizWebViewLayout", "收到js消息:加载错误页");
        HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.LOAD_ERROR_PAGE);
    }

    @JavascriptInterface
    public String getUserAgentString() {
        return USER_AGENT_STRING;
    }
}
