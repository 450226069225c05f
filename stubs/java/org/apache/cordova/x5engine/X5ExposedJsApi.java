// Stand-in for the Cordova X5 engine plug-in (org.apache.cordova.x5engine, not a Maven artifact): the object
// exposed to the page as _cordovaNative, through which cordova.js calls plug-ins and fetches their results.
package org.apache.cordova.x5engine;

import android.webkit.JavascriptInterface;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.ExposedJsApi;

import org.json.JSONException;

class X5ExposedJsApi implements ExposedJsApi {
    private final CordovaBridge bridge;

    X5ExposedJsApi(CordovaBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    @JavascriptInterface
    public String exec(int bridgeSecret, String service, String action, String callbackId, String arguments)
            throws JSONException, IllegalAccessException {
        return bridge.jsExec(bridgeSecret, service, action, callbackId, arguments);
    }

    @Override
    @JavascriptInterface
    public void setNativeToJsBridgeMode(int bridgeSecret, int value) throws IllegalAccessException {
        bridge.jsSetNativeToJsBridgeMode(bridgeSecret, value);
    }

    @Override
    @JavascriptInterface
    public String retrieveJsMessages(int bridgeSecret, boolean fromOnlineEvent) throws IllegalAccessException {
        return bridge.jsRetrieveJsMessages(bridgeSecret, fromOnlineEvent);
    }
}
