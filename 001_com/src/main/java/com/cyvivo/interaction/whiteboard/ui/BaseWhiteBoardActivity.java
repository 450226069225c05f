/*
 * Common base for the whiteboard screens: it hosts the whiteboard web page in a
 * BaseCordovaActivity, picks the page address, tracks page loading and clears shared state on
 * exit. onCreate registers the subclass observers through setRegister and reads the course id
 * before it looks up views and loads the page, so the observers exist before any page traffic.
 * onMessage turns the web container's load events into progress bar changes. Leaving takes two
 * back presses within 2000 ms, after which closeNotice lets the subclass announce the close.
 * onDestroy wipes the course id, push payload and answer cache in PushData.
 */
package com.cyvivo.interaction.whiteboard.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.ui.BaseCordovaActivity;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.ResponseLoginStu;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.whiteboard.data.PushData;
import com.gyf.immersionbar.ImmersionBar;
import com.quavolin.logreport.save.imp.LogWriter;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.util.List;

public abstract class BaseWhiteBoardActivity extends BaseCordovaActivity {

    protected Context mContext;
    protected static final String TAG = "WhiteBoardActivity";
    private RelativeLayout container;
    private static final String TEST_WHITE_BORAD_URL = "http://test-host-one.example/interactive-game/tool/whiteboard/index.html";

    private ProgressBar mProgressBar;

    /**
     * Starts as "" and is replaced only by a non-null value in getData, so the equals calls in
     * onCreate never run on null.
     */
    private String courseId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.whiteboard_colorPrimary)
                .navigationBarColor(R.color.whiteboard_colorPrimary)
                .init();

        setContentView(R.layout.activity_white_board);
        mContext = this;
        register();
        getData();
        container = (RelativeLayout) findViewById(R.id.container);
        mProgressBar = findViewById(R.id.progressBar);
        // Query fragment appended only to the remote address and only when courseId is non-empty;
        // for example, courseId "42" gives "&courseId=42".
        String courseIdKey = "&courseId=";
        String loadUrl = courseIdKey + courseId;
        String whiteBoardUrl = MMKVUtils.getWhiteBoardUrl();
        // A local login loads the bundled page and passes the server address Base64-encoded with
        // NO_WRAP, so the encoded value contains no line breaks. The course id is not added in
        // this branch.
        if (SharedUtils.isLocalLogin()) {
            String s = "http://" + GlobalConfig.Http.severUrl;
            String encode = Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
            loadUrl("file:///android_asset/whiteboard/tool/whiteboard/index.html?type=android&localServer=" + encode);
            Log.d(TAG, s + ": base :" + encode);
        } else if (whiteBoardUrl != null) {
            // Drops one leading slash, so a base URL ending in "/" joined with "/wb/index.html"
            // yields a single slash between them instead of two.
            if (whiteBoardUrl.startsWith("/")) {
                whiteBoardUrl = whiteBoardUrl.substring(1);
            }
            Log.d(TAG, MMKVUtils.getBaseUrl() + whiteBoardUrl + "?type=android" + (courseId.equals("") ? "" : loadUrl));
            loadUrl(MMKVUtils.getBaseUrl() + whiteBoardUrl + "?type=android" + (courseId.equals("") ? "" : loadUrl));
        }else {
            // With no address, the user sees an error and the activity finishes. The rest of
            // onCreate still runs, so the close listener is set anyway.
            ToastUtils.showErrorToast("白板地址获取失败");
            finish();
        }

        TextView tvClose = (TextView) findViewById(R.id.tv_close);
        tvClose.setOnClickListener(v -> onBackPressed());

    }

    @Override
    public ViewGroup getRootView() {
        return container;
    }

    /**
     * A NullPointerException thrown inside PushData is printed and courseId keeps its previous
     * value.
     */
    private void getData() {
        try {
            courseId = PushData.getCourseId();
            if (courseId == null) {
                courseId = "";
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        LogWriter.d(TAG, "onMessage id=" + id);
        LogWriter.d(TAG, "onMessage id=" + String.valueOf(data));
        // Works in two steps: the id is first mapped to a status number, and the status then
        // drives the progress bar. Unknown ids keep -1 and change nothing.
        int status = -1;
        switch (id) {
            case "onPageStarted":
                status = 0;
                break;
            case "onProgressChanged":
                status = 1;
                break;
            case "onPageFinished":
                status = 2;
                break;
            case "onReceivedError":
                status = 3;
                break;
            case "onNavigationAttempt":
                status = 4;
                break;
            default:
        }

        switch (status) {
            case 0:// onPageStarted
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case 1:// onProgressChanged
                // Treats data as an Integer percentage. At 100 the bar is hidden, and its progress
                // is still set afterwards.
                Integer integer1 = (Integer) data;
                if (integer1 == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                mProgressBar.setProgress(integer1);
                break;
            case 2:// onPageFinished
                // Once a page has finished loading, its cookies are synced to storage.
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
                cookieSyncManager.sync();
                mProgressBar.setVisibility(View.GONE);
                break;
            case 3:// onReceivedError
                mProgressBar.setVisibility(View.GONE);
                break;
            case 4://onNavigationAttempt
                break;
            default:
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // The first press, or any press more than 2000 ms after the last recorded one, only
            // shows a hint and records the time. A second press within 2000 ms exits.
            if (System.currentTimeMillis() - mLastClickBackTime > 2000) {
                ToastUtils.showInfoToast("再按一次退出白板");
                mLastClickBackTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
                // Runs after super.onBackPressed has begun closing the activity, so the subclass's
                // notice goes out as the screen closes.
                closeNotice();
            }
        }
    }

    /**
     * 发送关闭白板通知
     */
    protected abstract void closeNotice();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared PushData values so the next whiteboard session does not start with
        // this course, payload or cached answers.
        PushData.saveCourseId("");
        PushData.savePushData("");
        PushData.clearStuAnswerCacheData();
    }

    private void register() {
        setRegister();
    }

    protected abstract void setRegister();

    protected void updateStuList() {
        //更新在线学生列表
        List<ResponseLoginStu> studentList = GlobalConfig.sApplication.getStudentList();
        String listJson = new JsonUtils<List<ResponseLoginStu>>().parse(studentList);
        post("postStudentList", listJson, null);
        Log.d(TAG, "WhiteBoard---通知JS更新在线学生列表:" + listJson);
    }
}
