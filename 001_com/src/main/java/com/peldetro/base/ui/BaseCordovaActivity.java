package com.peldetro.base.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.peldetro.base.suzhou.AppViewModel;
import com.tencent.smtt.sdk.ValueCallback;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.x5engine.X5WebView;
import org.apache.cordova.x5engine.X5WebViewEngine;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * Cordova screen of the platform's web pages, shown in the X5 web view inside the subclass's own
 * layout (getRootView) instead of filling the window. Subclasses set container, progressBar and
 * title from their layout before the first loadUrl. The screen is subscribed to EventBus while it
 * lives (subclasses declare onEvent* handlers).
 */
public abstract class BaseCordovaActivity extends CordovaActivity {
    protected AppViewModel appViewModel;
    /**
     * The page's web view, set when the first page loads.
     */
    protected X5WebView mWebView;
    protected ViewGroup container;
    protected ProgressBar progressBar;
    protected TextView title;
    protected long mLastClickBackTime;

    /**
     * Page addresses of the big paper (the whole question set) and of the small paper (the part
     * sent to students), relative to the platform base URL (see replaceUrl).
     */
    protected String bigTestId;
    protected String bigShowPageWithAns;
    protected String bigShowPageWithoutAns;
    protected String bigAnswerPage;
    protected String bigStatisticalPage;
    protected String bigSource;
    protected String smallTestId;
    protected String smallShowPageWithAns;
    protected String smallShowPageWithoutAns;
    protected String smallAnswerPage;
    protected String smallStatisticalPage;
    protected String smallSource;
    protected boolean smallSuccess;
    protected String smallMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // A screen without onEvent* handlers has nothing to subscribe.
            }
        }
    }

    /**
     * The view the web page is placed in.
     */
    protected abstract ViewGroup getRootView();

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    protected CordovaWebViewEngine makeWebViewEngine() {
        return new X5WebViewEngine(this, preferences);
    }

    /**
     * Puts the web view under the other children of the root view; without a root view it fills
     * the window.
     */
    @Override
    protected void createViews() {
        View view = appView.getView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup root = getRootView();
        if (root != null) {
            root.addView(view, 0, params);
        } else {
            view.setLayoutParams(params);
            setContentView(view);
        }
        view.requestFocusFromTouch();
        mWebView = (X5WebView) view;
    }

    /**
     * Makes a page address relative to the platform base URL: drops scheme and host of an
     * absolute address and one leading '/'. Other text (e.g. a source name) stays as it is.
     */
    public String replaceUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int scheme = path.indexOf("://");
        if (path.startsWith("http") && scheme > 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash < 0 ? "" : path.substring(slash);
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * Hands a refreshed token to the page: stored in its localStorage as "token", with "expire"
     * (epoch seconds by which to refresh again).
     */
    public void saveToken(String token, long expire) {
        if (mWebView == null || token == null) {
            return;
        }
        mWebView.evaluateJavascript("localStorage.setItem('token'," + JSONObject.quote(token)
                + ");localStorage.setItem('expire','" + expire + "');", null);
    }

    /**
     * Calls the page's function window[action] with data (a string) as its argument.
     */
    public void post(String action, String data) {
        post(action, data, null);
    }

    /**
     * As above; the callback receives the function's result as JSON text.
     */
    public void post(String action, String data, ValueCallback<String> callback) {
        final String script = "(function(){var f=window[" + JSONObject.quote(action) + "];"
                + "return typeof f==='function'?f(" + (data == null ? "" : JSONObject.quote(data)) + "):null;})()";
        runOnUiThread(() -> {
            if (mWebView != null) {
                mWebView.evaluateJavascript(script, callback);
            }
        });
    }

    /**
     * Ends the EventBus subscription; called when the screen is destroyed.
     */
    public void unRegister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        unRegister();
        super.onDestroy();
    }
}
