// Stand-in for the ad service helper of the X5 ad plug-in (com.tencent.tbs.ad.plugin, missing from 002_plugin;
// the ad services are not rebuilt): plain stand-in. Events are written to the log, not sent.
package com.tencent.tbs.ad.plugin.report;

import android.content.Context;
import android.util.Log;

import com.tencent.tbs.common.jsapi.JsapiCallback;

import org.json.JSONObject;

public class AdEventReporter {
    public static final int EVENT_INSTALL_WITH_KEY = 1;
    public static final int EVENT_REINSTALL_SHOW = 2;
    public static final int EVENT_REINSTALL_CLOSE = 3;
    private static final String TAG = "AdEventReporter";
    private static final AdEventReporter INSTANCE = new AdEventReporter();

    private AdEventReporter() {
    }

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    public void reportAdEvent(Context context, int event, String pageUrl, JSONObject ad) {
        Log.d(TAG, "ad event " + event + " on " + pageUrl + ": " + ad);
    }

    public void reportAppEvent(Context context, String appUrl, String step, String info, String packageName) {
        Log.d(TAG, "app event " + step + " " + appUrl + " " + packageName + " " + info);
    }

    public void reportTaskEvent(Context context, String url, String step, String info) {
        Log.d(TAG, "task event " + step + " " + url + " " + info);
    }

    public void reportDownloadNotStarted(Context context, String url, String errorCode) {
        Log.d(TAG, "download not started " + url + " " + errorCode);
    }

    /**
     * @return "-1": there is no report server.
     */
    public String reportMsgByUrl(String appUrl, String type, String reportUrl, JsapiCallback callback) {
        Log.d(TAG, "report " + type + " " + appUrl + " to " + reportUrl);
        return "-1";
    }

    public String getPageUrl(JsapiCallback callback) {
        return callback == null ? null : callback.getUrl();
    }
}
