/*
 * Hosts a com.tencent.smtt WebView that shows quiz pages, reports horizontal flings and recovers
 * from failed loads. Pages are opened through the loadUrl overloads, which record mLastUrl. The
 * page calls Java through the QuizJavascriptInterface registered as "idealClass", and Java calls
 * the page through callJs. While a page loads, MyWebViewClient posts a LOAD_TIMEOUT message, and
 * MyWebChromeClient swaps the loading indicator for the page once progress reaches 90. Timeouts
 * and some errors go to reload(), which retries mLastUrl once and then shows the local error page;
 * release() destroys the WebView and ends its use.
 */
package com.cyvivo.interaction.quiz;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldetro.base.mod.DispenseRunnable;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.QuizQueLoadModel;
import com.cyvivo.interaction.util.WebViewUtils;
import com.quavolin.logreport.save.imp.LogWriter;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * The layout listens to touches on its own WebView and feeds them to a GestureDetector, which
 * calls back into the gesture methods below.
 */
public class QuizWebViewLayout extends RelativeLayout implements View.OnTouchListener, GestureDetector.OnGestureListener {

    private static final String TAG = "QuizWebViewLayout";//日志 TAG
    /**
     * genStatisticsUrl returns this asset page for loadCode 2.
     */
    private static final String statistic_html_url = "file:///android_asset/build/index.html#/reportQue";//新的学生统计页地址
    private static final String new_statistic_html_url = "/peldetro_yy/pro_integration/project/peldeTroSchool/pluginForC.html?";//新的学生统计页地址
    private static final String question_html_url = "file:///android_asset/build/index.html#/showQue";//新的教师出题出答案页地址
    /**
     * onPageFinished also compares finished URLs with this one, so the error page itself is never
     * counted as a successful load.
     */
    private static final String ERROR_PAGE_URL = "file:///android_asset/loadErrorPage.html";//错误页面 地址

    //UseWebViewEvent
    private static final int FLING_MIN_DISTANCE = 20;
    /**
     * Thresholds used by onFling: horizontal travel of more than 20 px and horizontal speed of
     * more than 200 px per second.
     */
    private static final int FLING_MIN_VELOCITY = 200;
    //监听WebView网页加载
    private int mLoadProgress;
    //网页加载超时的 时间
    private static final int TIME_OUT_PERIOD = 10000;
    /**
     * Set by doReceivedError and cleared by onPageStarted for each new load.
     */
    private boolean loadFailed;
    private boolean loadSucceed;

    private Context mContext;
    private QuizJavascriptInterface mQuizJavascriptInterface;
    private String mQueContent;//暂时没用到
    private int mQueIndex;
    private String mIndexOption;

    //页面加载动画
    private AVLoadingIndicatorView mAvLoading;
    private LinearLayout mLlProgress;
    //WebView遥控事件
    private GestureDetector mQuizGestureDetector;
    private WebView mWebView;
    //异常情况下是否允许 WebView 重新加载
    private boolean mCanReload;
    //上一次 WebView 加载的页面 内容
    private String mLastUrl;
    //WebView互动课堂统一处理
    private DispenseRunnable mDispenseRunnable;

    public QuizWebViewLayout(Context context) {
        super(context);
        initialize(context);
    }

    public QuizWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * The layout is inflated first so that initView can find the WebView. Settings, the JavaScript
     * bridge and the two clients are then applied to that WebView, with the clients set last, so
     * their callbacks find mDispenseRunnable and the views already in place.
     */
    public void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_quiz_webview, this);
        // Allows one automatic retry. reload() clears it and nothing in this class sets it back to
        // true, so every later failure goes straight to the error page.
        mCanReload = true;

        // Handles the message ids returned by initMsgIds through runByMessage; release() clears it
        // with clearMemory().
        mDispenseRunnable = new DispenseRunnable() {

            @Override
            protected ArrayList<Integer> initMsgIds() {
                ArrayList<Integer> msgIds = new ArrayList<>();
                // LOAD_TIMEOUT is posted with a delay from onPageStarted and cancelled in
                // onPageFinished, so it arrives only when a load has not finished in time.
                msgIds.add(HandlerConfig.LOAD_TIMEOUT);
                msgIds.add(HandlerConfig.RELOAD_URL);
                msgIds.add(HandlerConfig.LOAD_ERROR_PAGE);
                return msgIds;
            }

            @Override
            protected void runByMessage(Message msg) {
                switch (msg.what) {
                    // RELOAD_URL reloads mLastUrl directly and, unlike the other two cases, does
                    // not use up the single retry.
                    case HandlerConfig.RELOAD_URL:
                        if (mWebView != null) {
                            mWebView.loadUrl(mLastUrl);
                        }
                        break;
                    case HandlerConfig.LOAD_TIMEOUT:
                        LogWriter.d(TAG, "网页加载超时, 尝试重新加载");
                        reload();
                        break;
                    case HandlerConfig.LOAD_ERROR_PAGE:
                        LogWriter.d(TAG, "H5渲染失败, 尝试重新加载");
                        reload();
                        break;
                    default:
                        break;
                }
            }
        };

        initView();
        initWebSettings();
        initJavaScript();
        //设置WebView点击跳转时不走浏览器
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * 重新加载 WebView
     */
    private void reload() {
        //先尝试一次
        if (mCanReload) {
            // On the first failure, mLastUrl is loaded again and the retry is spent. For example,
            // a timeout on the question page reloads that page once.
            LogWriter.d(TAG, "重新加载");
            if (mWebView != null) {
                mWebView.loadUrl(mLastUrl);
            }
            mCanReload = false;
        } else {
            // The retry is already spent, so a second timeout or error switches to the error page.
            doReceivedError();
        }
    }

    /**
     * 显示错误 页面
     */
    private void doReceivedError() {
        // onPageStarted for the error page resets this flag to false, which is why onPageFinished
        // also checks the URL against ERROR_PAGE_URL.
        loadFailed = true;
        //真的加载失败了
        if (mWebView != null) {
            // Ends the failing load before the local error page replaces it.
            mWebView.stopLoading();
            mWebView.loadUrl(ERROR_PAGE_URL);
        }
    }

    private void initView() {
        mLlProgress = findViewById(R.id.ll_pb);
        mAvLoading = findViewById(R.id.av_h5_loading);
        mWebView = findViewById(R.id.quiz_webview);
        // Must run after mWebView is assigned, since setGesture attaches the listener to it.
        setGesture();
    }

    /**
     * 设置WebView 遥控功能
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setGesture() {
        mQuizGestureDetector = new GestureDetector(mContext, this);
        // Each touch event reaches onTouch, which hands it to the detector, which in turn calls
        // onFling.
        mWebView.setOnTouchListener(this);
    }

    /**
     * @param loadCode    1:直接用 Url 打开WebView； 2:加载统计页
     * @param pathParams  在统计页加载的情况下:传  zy_id、classId  等
     */
    public void loadUrl(int loadCode, String... pathParams) {
        String url;
        // loadCode 1 needs at least one argument and loadCode 2 needs at least two, or the
        // pathParams indexing throws. Any other code loads nothing and leaves mLastUrl unchanged.
        if (loadCode == 1) {
            mWebView.loadUrl(pathParams[0]);
            // mLastUrl is the page that reload() and RELOAD_URL load again.
            mLastUrl = pathParams[0];
        } else if (loadCode == 2) {
            url = genStatisticsUrl(pathParams[0], pathParams[1]);
            mWebView.loadUrl(url);
            mLastUrl = url;
        }
    }

    /**
     * 上课界面第一次加载
     * @param quizQueLoadModel
     */
    public void loadUrl(QuizQueLoadModel quizQueLoadModel) {
        mQueContent = quizQueLoadModel.getQueContent();
        mQueIndex = quizQueLoadModel.getQueIndex();
        mIndexOption = quizQueLoadModel.getIndexOption();
        // The model is handed to the bridge before the load starts, so the bridge already holds it
        // when the question page begins loading.
        mQuizJavascriptInterface.setQuizQueLoadModel(quizQueLoadModel);
        if (mWebView != null) {
            mWebView.loadUrl(question_html_url);
            mLastUrl = question_html_url;
        } else {
            // Reached when mWebView is null, for example after release().
            ToastUtils.showErrorToast("试题加载失败");
        }
    }

    /**
     * 学生统计页 url: the local statistics page, which reads the data through GetManageAnwsInfo
     */
    private String genStatisticsUrl(String zy_id, String classId) {
        return statistic_html_url;
    }

    /**
     * 切换页面编码 和 编码选项
     */
    public void changePageIndex(int queIndex, String indexOption) {
        mQueIndex = queIndex;
        mIndexOption = indexOption;
        // The page gets index and option as one comma-joined string; for example, index 3 and
        // option "B" become "3,B".
        callJs("changePageIndex", mQueIndex + "," + mIndexOption);
    }

    /**
     * 加锁 当前题目的答案
     */
    public void lockQuestionAnswer() {
        callJs("afterSubmit");
    }

    /**
     * 重置 试题页面
     */
    public void resetQuestionPage() {
        callJs("resetQue");
    }

    private void initJavaScript() {
        // The bridge comes from getInstance(). The listener setters below pass their listeners to
        // it and keep no reference of their own.
        mQuizJavascriptInterface = QuizJavascriptInterface.getInstance();
        mWebView.addJavascriptInterface(mQuizJavascriptInterface, "idealClass");
    }

    private void initWebSettings() {
        WebViewUtils.getInstance().initWebSettings(mWebView);
    }

    public void setOnClickOptionListener(OnClickOptionListener listener) {
        mQuizJavascriptInterface.setOnClickOptionListener(listener);
    }

    public void setOnJsLoadedListener(OnJsLoadedListener listener) {
        mQuizJavascriptInterface.setOnJsLoadedListener(listener);
    }

    /**
     * Java 调用 JS 方法
     *
     * @param fun 就是这个名称 决定H5 做什么事情
     */
    public void callJs(String fun) {
        WebViewUtils.getInstance().callJs(mWebView, fun);
    }

    /**
     * Java 调用 JS 方法
     *
     * @param fun 就是这个名称 决定H5 做什么事情
     * @param str 就是这个内容 决定H5 做什么事情
     */
    public void callJs(String fun, String str) {
        WebViewUtils.getInstance().callJs(mWebView, fun, str);
    }

    public void release() {
        if (mWebView != null) {
            // The WebView is hidden and detached from its parent, then stopped and destroyed, and
            // the field is nulled so the null checks in the clients and message handling skip it.
            // loadUrl(int, String...) uses mWebView without a check, so it must not be called
            // after this.
            mWebView.setVisibility(View.GONE);
            ((ViewGroup) (mWebView.getParent())).removeView(mWebView);
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.setTag(null);
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.freeMemory();
            mWebView.clearView();
            mWebView.destroy();
            mWebView = null;
        }
        //清空 消息分发
        mDispenseRunnable.clearMemory();
    }

    //region WebView 遥控事件

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector only observes the touches. Returning false lets the WebView handle each
        // touch as well, so scrolling and taps in the page keep working.
        mQuizGestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        //第一次按下动作触发
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        //抬起事件
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //滑动事件触发
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        //长按触发
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling that passes neither test sends nothing.
        Message msg = Message.obtain();
        msg.what = HandlerConfig.GESTURE_FLING;
        //左滑 arg1 = 0, 右滑 arg1 = 2
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            msg.arg1 = 0;
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            msg.arg1 = 2;
        } else {
            // The pooled message is never sent, so it goes back to the pool here.
            msg.recycle();
            return false;
        }
        HandlerUtils.getInstance().sendMainLooperMsg(msg);
        // The return value is false whether or not a fling was sent.
        return false;
    }

    //endregion

    //region WebView加载完成监听

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogWriter.d(TAG, "加载进度:" + newProgress);

            // Records the latest progress value, from 0 to 100.
            mLoadProgress = newProgress;
            // 加载进度达到 90% 时隐藏加载动画, 显示页面
            if (newProgress >= 90) {
                if (mAvLoading != null) {
                    mAvLoading.smoothToHide();
                }
                if (mLlProgress != null) {
                    mLlProgress.setVisibility(View.INVISIBLE);
                }
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 监听WebView页面加载的情况
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogWriter.d(TAG, "重定向1");
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // This older callback retries through reload(); the WebResourceRequest overload below
            // only logs.
            super.onReceivedError(webView, i, s, s1);
            LogWriter.d(TAG, "Android 6.0 以下 网页加载失败, 加载提示网页:" + s + ";" + s1);
            reload();
        }

        @TargetApi(21)
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            LogWriter.d(TAG, "Android 6.0 以上 网页加载失败, 加载提示网页" + webResourceError.getDescription());
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            int code = webResourceResponse.getStatusCode();
            LogWriter.d(TAG, "TBSTBS onReceivedHttpError" + code);
            // Only status codes -2, -6 and -8 lead to reload(). Any other status, such as 404, is
            // only logged.
            if (code == -2 || code == -6 || code == -8) {
                reload();
            }
        }

        /**
         * WebView 开始加载
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // mLlProgress, mAvLoading and mWebView are used here without null checks, so a
            // NullPointerException is logged instead of propagating.
            try {
                // Posted on every page start, including retries and the error page itself, so each
                // of those loads gets its own timeout.
                HandlerUtils.getInstance().sendMessageDelayed(HandlerConfig.LOAD_TIMEOUT, TIME_OUT_PERIOD);
                // If either view is not already in the loading state, the indicator is shown and
                // the page hidden; onProgressChanged reverses this at 90.
                if (mLlProgress.getVisibility() == View.INVISIBLE || mWebView.getVisibility() == View.VISIBLE) {
                    mAvLoading.smoothToShow();
                    mLlProgress.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.INVISIBLE);
                }

                LogWriter.d(TAG, "开始加载: " + url);
                // Both flags start each load cleared; onPageFinished then decides loadSucceed.
                loadFailed = false;
                loadSucceed = false;
            } catch (NullPointerException e) {
                e.printStackTrace();
                LogWriter.d(TAG, "开始加载NullPointerException: " + e.toString());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            int progress = mLoadProgress;

            // Removed first, so a load that has finished cannot later trigger a retry.
            HandlerUtils.getInstance().removeCallback(HandlerConfig.LOAD_TIMEOUT);
            if (mWebView != null) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            // Example: after doReceivedError loads ERROR_PAGE_URL, onPageStarted has reset
            // loadFailed, so the URL match is what keeps loadSucceed false.
            if (loadFailed || ERROR_PAGE_URL.equals(url)) {
                loadSucceed = false;
                LogWriter.d(TAG, "加载完成:loadSucceed = false");
            } else {
                loadSucceed = true;
                LogWriter.d(TAG, "加载完成:loadSucceed = true");
            }
        }
    }

    //endregion


}
