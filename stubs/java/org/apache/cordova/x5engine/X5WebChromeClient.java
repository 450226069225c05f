// Stand-in for the Cordova X5 engine plug-in (org.apache.cordova.x5engine, not a Maven artifact): reports the
// loading progress to the activity's onMessage as "onProgressChanged" (an Integer, 0 to 100) and answers the
// prompt() calls of cordova.js's bridge; other prompts show Cordova's prompt dialog.
package org.apache.cordova.x5engine;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.apache.cordova.CordovaDialogsHelper;

public class X5WebChromeClient extends WebChromeClient {
    protected final X5WebViewEngine parentEngine;
    private final CordovaDialogsHelper dialogsHelper;

    public X5WebChromeClient(X5WebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
        dialogsHelper = new CordovaDialogsHelper(parentEngine.webView.getContext());
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (parentEngine.pluginManager != null) {
            parentEngine.pluginManager.postMessage("onProgressChanged", newProgress);
        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String origin, String message, String defaultValue,
                              final JsPromptResult result) {
        String handled = parentEngine.bridge.promptOnJsPrompt(origin, message, defaultValue);
        if (handled != null) {
            result.confirm(handled);
        } else {
            dialogsHelper.showPrompt(message, defaultValue, (success, value) -> {
                if (success) {
                    result.confirm(value);
                } else {
                    result.cancel();
                }
            });
        }
        return true;
    }
}
