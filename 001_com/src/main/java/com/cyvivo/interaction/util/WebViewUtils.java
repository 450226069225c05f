package com.cyvivo.interaction.util;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * Sets up the X5 web views of the quiz and whiteboard pages and calls the pages' JS functions.
 */
public class WebViewUtils {
    private static volatile WebViewUtils sInstance;

    public static WebViewUtils getInstance() {
        if (sInstance == null) {
            synchronized (WebViewUtils.class) {
                if (sInstance == null) {
                    sInstance = new WebViewUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * JS, DOM storage and file access on (the quiz page is an asset), page fitted to the view, no
     * zoom and no cache, so a reloaded page always shows the current question.
     */
    public void initWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Runs fun() in the page.
     */
    public void callJs(WebView webView, String fun) {
        if (webView != null) {
            webView.evaluateJavascript(fun + "()", null);
        }
    }

    /**
     * Runs fun(str) in the page, str passed as a JS string.
     */
    public void callJs(WebView webView, String fun, String str) {
        if (webView != null) {
            webView.evaluateJavascript(fun + "(" + JSONObject.quote(str) + ")", null);
        }
    }
}
