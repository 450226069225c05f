// Stand-in for the ad service helper of the X5 ad plug-in (com.tencent.tbs.ad.plugin, missing from 002_plugin;
// the ad services are not rebuilt): plain stand-in. Steps are written to the log, not sent.
package com.tencent.tbs.ad.plugin.report;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AdInstallTracker {
    public static final int SOURCE_INSTALL_WITH_KEY = 1;
    private static final String TAG = "AdInstallTracker";
    private static final AdInstallTracker INSTANCE = new AdInstallTracker();

    private AdInstallTracker() {
    }

    public static AdInstallTracker getInstance() {
        return INSTANCE;
    }

    public void trackAd(Context context, JSONObject ad, int source) {
        Log.d(TAG, "track ad from source " + source + ": " + ad);
    }

    public void trackStep(Context context, String packageName, String step) {
        Log.d(TAG, "step " + step + " of " + packageName);
    }

    public void onAppLaunched(Context context, String packageName) {
        Log.d(TAG, "launched " + packageName);
    }
}
