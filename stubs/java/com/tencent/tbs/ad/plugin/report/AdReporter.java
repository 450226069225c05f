// Stand-in for the ad service helper of the X5 ad plug-in (com.tencent.tbs.ad.plugin, missing from 002_plugin;
// the ad services are not rebuilt): plain stand-in. No ad business is known here, so its checks answer false
// and its actions "-1" or -1.
package com.tencent.tbs.ad.plugin.report;

import android.content.Context;
import android.util.Log;

import com.tencent.tbs.common.jsapi.JsapiCallback;

import org.json.JSONObject;

public class AdReporter {
    private static final String TAG = "AdReporter";
    private static final AdReporter INSTANCE = new AdReporter();

    private AdReporter() {
    }

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void init() {
        Log.d(TAG, "init");
    }

    public boolean isAdBusinessDownload(JsapiCallback callback, String url) {
        return false;
    }

    public boolean isAdBusinessApk(JsapiCallback callback, String packageName, Context context) {
        return false;
    }

    public String putIntoClipboard(Object jsHelper, JSONObject args, Context context) {
        return "-1";
    }

    public int doAdAction(JsapiCallback callback, String callbackId, JSONObject args) {
        return -1;
    }

    public int fetchAdList(JsapiCallback callback, String callbackId, JSONObject args, Context context) {
        return -1;
    }
}
