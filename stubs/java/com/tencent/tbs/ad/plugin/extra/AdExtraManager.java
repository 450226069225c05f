// Stand-in for the ad service helper of the X5 ad plug-in (com.tencent.tbs.ad.plugin, missing from 002_plugin;
// the ad services are not rebuilt): plain stand-in. Attached views and their ad keys are written to the log.
package com.tencent.tbs.ad.plugin.extra;

import android.util.Log;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

public class AdExtraManager {
    private static final String TAG = "AdExtraManager";
    private static final AdExtraManager INSTANCE = new AdExtraManager();

    private AdExtraManager() {
    }

    public static AdExtraManager getInstance() {
        return INSTANCE;
    }

    public void attach(IX5WebViewBase webView) {
        Log.d(TAG, "attach " + webView);
    }

    public void setAdKey(IX5WebViewBase webView, String adKey) {
        Log.d(TAG, "ad key of " + webView + ": " + adKey);
    }
}
