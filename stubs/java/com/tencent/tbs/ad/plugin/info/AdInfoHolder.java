// Stand-in for the ad service helper of the X5 ad plug-in (com.tencent.tbs.ad.plugin, missing from 002_plugin;
// the ad services are not rebuilt): plain stand-in. It holds the ad info a page sets and gives it back
// as JSON.
package com.tencent.tbs.ad.plugin.info;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoHolder {
    private static final AdInfoHolder INSTANCE = new AdInfoHolder();
    private final JSONObject mAdInfo = new JSONObject();

    private AdInfoHolder() {
    }

    public static AdInfoHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setAdInfoUnit(String ifShowAd, String adType, String adPos, String appId, String adId,
                                           String adShape, String adUrl, String adOpenType) {
        try {
            mAdInfo.put("ifShowAd", ifShowAd).put("adType", adType).put("adPos", adPos).put("appId", appId)
                    .put("adId", adId).put("adShape", adShape).put("adUrl", adUrl).put("adOpenType", adOpenType);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param unit which unit's info; this stand-in holds one.
     */
    public synchronized String getAdInfo(int unit) {
        return mAdInfo.toString();
    }
}
