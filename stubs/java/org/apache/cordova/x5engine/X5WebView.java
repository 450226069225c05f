// Stand-in for the Cordova X5 engine plug-in (org.apache.cordova.x5engine, not a Maven artifact): the
// Tencent X5 web view that shows a Cordova page; key events go to Cordova first.
package org.apache.cordova.x5engine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.tencent.smtt.sdk.WebView;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;

public class X5WebView extends WebView implements CordovaWebViewEngine.EngineView {
    private X5WebViewEngine parentEngine;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void init(X5WebViewEngine engine) {
        parentEngine = engine;
        setWebViewClient(new X5WebViewClient(engine));
        setWebChromeClient(new X5WebChromeClient(engine));
    }

    @Override
    public CordovaWebView getCordovaWebView() {
        return parentEngine != null ? parentEngine.getCordovaWebView() : null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Boolean handled = parentEngine != null ? parentEngine.client.onDispatchKeyEvent(event) : null;
        return handled != null ? handled : super.dispatchKeyEvent(event);
    }
}
