// Stand-in for the ad service helper of the X5 ad plug-in (com.tencent.tbs.ad.plugin, missing from 002_plugin;
// the ad services are not rebuilt): plain stand-in. It keeps the registered web view; no ad app is
// downloaded or installed through it, so the app queries answer "-1".
package com.tencent.tbs.ad.plugin.bridge;

import android.content.Context;
import android.util.Log;

import com.tencent.tbs.common.jsapi.IDownloadParam;
import com.tencent.tbs.common.jsapi.JsapiCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class AdBridgeManager {
    private static final String TAG = "AdBridgeManager";
    private static final AdBridgeManager INSTANCE = new AdBridgeManager();
    private WeakReference<Object> mWebView = new WeakReference<>(null);
    private boolean mUnregistered = true;

    private AdBridgeManager() {
    }

    public static AdBridgeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.d(TAG, "init");
    }

    public void registerWebView(Object webView) {
        mWebView = new WeakReference<>(webView);
    }

    public void setUnregistered(boolean unregistered) {
        mUnregistered = unregistered;
    }

    public void unregisterWebView() {
        mWebView = new WeakReference<>(null);
        mUnregistered = true;
    }

    public void onDownloadStarted(IDownloadParam param) {
        Log.d(TAG, "download started: " + (param == null ? null : param.getUrl()));
    }

    public void onDownloadFinished(IDownloadParam param) {
        Log.d(TAG, "download finished: " + (param == null ? null : param.getUrl()));
    }

    public void onInstallStarted(IDownloadParam param, Map<String, Object> extra) {
        Log.d(TAG, "install started: " + (param == null ? null : param.getUrl()));
    }

    public void onAppInstalled(String packageName, Context context) {
        Log.d(TAG, "app installed: " + packageName);
    }

    public String getInstalledAppInfo(JsapiCallback callback, JSONObject args) {
        return "-1";
    }

    public String getUninstallAppInfo(JsapiCallback callback, JSONObject args) {
        return "-1";
    }

    public String setMediaInfo(JSONObject args) {
        return mUnregistered || mWebView.get() == null ? "-1" : "0";
    }
}
