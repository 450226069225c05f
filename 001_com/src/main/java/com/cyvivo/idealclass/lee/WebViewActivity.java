/*
 * Shows a web page in a Cordova-based activity. The address comes from the "url" extra, and the
 * activity finishes with a toast when the address is empty. It supplies its own container and
 * progress bar to BaseCordovaActivity, which drives them through onMessage page events. The back
 * key moves through web history before leaving the screen.
 */
package com.cyvivo.idealclass.lee;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.peldetro.base.mod.DispenseRunnable;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.ui.BaseCordovaActivity;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.idealclass.R;
import com.quavolin.logreport.save.imp.LogWriter;

public class WebViewActivity extends BaseCordovaActivity {

    private static final String TAG = "INIT";

    private String url;

    private UserInfoResult userInfoResult;

    private RelativeLayout container;

    private ProgressBar progressBar;

    private Dialog progressDialog;


    private DispenseRunnable mDispenseRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Configuration is loaded before super.onCreate, so it is already in place when the base
        // class initializes.
        loadConfig();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview);

        int defaultColor = getResources().getColor(R.color.sz_main_status_color);
        Window window = getWindow();
        WindowUtils.setWindowBarColor(window, defaultColor);


        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.progressBar);

        cordovaInterface = makeCordovaInterface();
        if (savedInstanceState != null) {
            // Saved Cordova interface state is restored only when the activity is being recreated.
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
        }

        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        } else {
            ToastUtils.showShort("加载地址为空");
            finish();
        }
    }

    /**
     * Public hook that lets other code close this screen.
     */
    public void webViewFinish() {
        finish();
    }

    @Override
    protected ViewGroup getRootView() {
        // Supplies the layout's container as the root view the base class uses.
        return container;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public Object onMessage(String id, Object data) {
        LogWriter.d(TAG, "onMessage id=" + id);
        LogWriter.d(TAG, "onMessage id=" + String.valueOf(data));
        ProgressBar progressBar = getProgressBar();
        // onReceivedError hides the bar just like onPageFinished. Unrecognized ids do nothing, and
        // every call returns null.
        switch (id) {
            case "onPageStarted":
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
            case "onReceivedError":
            case "onPageFinished":
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                break;
            case "onProgressChanged":
                // Expects an Integer payload. A progress of 100 hides the bar but still records
                // the value.
                Integer progress = (Integer) data;
                if (progress == 100) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
                break;
        }
        return null;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both down and up events, but it acts only on ACTION_UP, so
        // one press triggers one back step.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Steps back in the web view's history while any remains. Otherwise the default handling
        // closes the activity.
        if (appView != null && appView.canGoBack()) {
            appView.backHistory();
        } else {
            super.onBackPressed();
        }
    }
}
