// Stand-in for the ad service helper of the X5 ad plug-in (com.tencent.tbs.ad.plugin, missing from 002_plugin;
// the ad services are not rebuilt): plain stand-in. There are no screen ads to show, so show and preload
// answer -1.
package com.tencent.tbs.ad.plugin.screen;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;

import org.json.JSONObject;

public class AdWebViewController {
    private static final AdWebViewController INSTANCE = new AdWebViewController();

    private AdWebViewController() {
    }

    public static AdWebViewController getInstance() {
        return INSTANCE;
    }

    public int preloadScreenAd(Context context, int type, String url) {
        return -1;
    }

    public int showScreenAd(Context context, int type, IX5WebViewBase webView, JSONObject ad, String callbackId,
                            boolean animate, boolean fullScreen) {
        return -1;
    }

    public void hideScreenAd(int type, IX5WebViewBase webView) {
    }
}
