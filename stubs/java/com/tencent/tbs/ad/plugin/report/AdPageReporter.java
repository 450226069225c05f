// Stand-in for the ad service helper of the X5 ad plug-in (com.tencent.tbs.ad.plugin, missing from 002_plugin;
// the ad services are not rebuilt): plain stand-in. Clicks are written to the log, not sent.
package com.tencent.tbs.ad.plugin.report;

import android.graphics.Point;
import android.util.Log;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

public class AdPageReporter {
    private static final String TAG = "AdPageReporter";
    private static final AdPageReporter INSTANCE = new AdPageReporter();

    private AdPageReporter() {
    }

    public static AdPageReporter getInstance() {
        return INSTANCE;
    }

    /**
     * @param click       the clicked point, null when the page gave none.
     * @param contentSize the page's content width and height.
     */
    public void reportClick(IX5WebViewBase webView, Point click, Point contentSize) {
        Log.d(TAG, "click " + click + " in " + contentSize);
    }
}
