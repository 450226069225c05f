// Stand-in for the ad service helper of the X5 ad plug-in (com.tencent.tbs.ad.plugin, missing from 002_plugin;
// the ad services are not rebuilt): plain stand-in. Stats are written to the log, not sent.
package com.tencent.tbs.ad.plugin.stats;

import android.util.Log;

public class AdStatsReporter {
    private static final String TAG = "AdStatsReporter";
    private static final AdStatsReporter INSTANCE = new AdStatsReporter();

    private AdStatsReporter() {
    }

    public static AdStatsReporter getInstance() {
        return INSTANCE;
    }

    public void reportStats(String statsEvent, String srcPageUrl, String destPageUrl, String extraInfo) {
        Log.d(TAG, statsEvent + " " + srcPageUrl + " -> " + destPageUrl + " " + extraInfo);
    }
}
