/*
 * Full-screen dialog that shows the fixed TEST_WHITE_BORAD_URL page in a com.tencent.smtt WebView,
 * kept as one lazily created instance. onCreate inflates the layout, applies the shared web
 * settings, loads the page and attaches both clients. The loading indicator is visible from the
 * start, shows again when a new page starts while it is hidden, and hides once progress reaches
 * 90. The close button dismisses the dialog, while the back key first steps back through web
 * history.
 */
package com.cyvivo.interaction.whiteboard.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.peldetro.base.app.BaseDialog;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.util.WebViewUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * @describe singleton dialog
 */
public class WhiteBoardDialog extends BaseDialog {
    /**
     * One dialog for the whole process. It is built on the application context of the first
     * getInstance call, so it outlives any activity; later context arguments are ignored.
     */
    private static WhiteBoardDialog instance = null;
    private RelativeLayout mContainer;
    private LinearLayout mLlProgress;
    private AVLoadingIndicatorView mAvLoading;
    private WebView mWebView;
    private static final String TEST_WHITE_BORAD_URL = "http://test-host-two.example/pro_integration/project/xkgj/sz/tool/whiteboard/index.html";

    private WhiteBoardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The outer check avoids locking once the instance exists. The inner check stops two threads
     * that both saw null from each building a dialog.
     */
    public static WhiteBoardDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (WhiteBoardDialog.class) {
                if (instance == null) {
                    instance = new WhiteBoardDialog(context.getApplicationContext(), R.style.Dialog_FS);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_white_board);
        WindowUtils.setDialogFullScreenWindow(this);
        mContainer = (RelativeLayout) findViewById(R.id.rl_root);
        mAvLoading = (AVLoadingIndicatorView) findViewById(R.id.av_h5_loading);
        mLlProgress = (LinearLayout) findViewById(R.id.ll_pb);
        // The indicator starts visible, so the check in onPageStarted does not show it a second
        // time for the first load.
        mLlProgress.setVisibility(View.VISIBLE);

        mWebView = (WebView) findViewById(R.id.webView);
        WebViewUtils.getInstance().initWebSettings(mWebView);
        mWebView.loadUrl(TEST_WHITE_BORAD_URL);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        TextView tvClose = (TextView) findViewById(R.id.tv_close);
        LogUtils.d("我是白板！");
        tvClose.setOnClickListener(v -> dismiss());

    }

    /**
     * The back key uses up web history before it closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            // Shows the indicator again only if a previous load hid it, so repeated page starts do
            // not restart the animation.
            if (mLlProgress.getVisibility() == View.GONE) {
                mAvLoading.smoothToShow();
                mLlProgress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // The threshold of 90 hides the indicator a little before loading completes: progress
            // 95 hides it, while 85 leaves it showing. The null checks cover progress reported
            // before onCreate has looked up the views.
            if (i >= 90) {
                if (mLlProgress != null) {
                    mLlProgress.setVisibility(View.GONE);
                }
                if (mAvLoading != null) {
                    mAvLoading.smoothToHide();
                }
            }
        }
    };
}
