// Stand-in for the Cordova X5 engine plug-in (org.apache.cordova.x5engine, not a Maven artifact): tells the
// Cordova web view of navigation, page start and end and load errors; these reach the activity's onMessage as
// "onPageStarted", "onPageFinished" and "onReceivedError".
package org.apache.cordova.x5engine;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.cordova.LOG;

public class X5WebViewClient extends WebViewClient {
    private static final String TAG = "X5WebViewClient";
    /**
     * android.webkit.WebViewClient.ERROR_UNSUPPORTED_SCHEME
     */
    private static final int ERROR_UNSUPPORTED_SCHEME = -10;

    protected final X5WebViewEngine parentEngine;
    private boolean isCurrentlyLoading;

    public X5WebViewClient(X5WebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return parentEngine.client.onNavigationAttempt(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        isCurrentlyLoading = true;
        // A new page has its own JS side of the bridge.
        parentEngine.bridge.reset();
        parentEngine.client.onPageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Finishing without a start happens for about: pages and after a failed load; only those pages report.
        if (!isCurrentlyLoading && !url.startsWith("about:")) {
            return;
        }
        isCurrentlyLoading = false;
        parentEngine.client.onPageFinishedLoading(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (!isCurrentlyLoading) {
            return;
        }
        LOG.d(TAG, "onReceivedError: Error code=%s Description=%s URL=%s", errorCode, description, failingUrl);
        if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
            // A link to a scheme the view can not open: stay on the page that held it.
            parentEngine.client.clearLoadTimeoutTimer();
            if (view.canGoBack()) {
                view.goBack();
                return;
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        parentEngine.client.onReceivedError(errorCode, description, failingUrl);
    }
}
