// Stand-in for the ad service helper of the X5 ad plug-in (com.tencent.tbs.ad.plugin, missing from 002_plugin;
// the ad services are not rebuilt): plain stand-in. No ad data is received here, so every query
// finds none.
package com.tencent.tbs.ad.plugin.data;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdDataManager {
    private static final String TAG = "AdDataManager";
    private static final AdDataManager INSTANCE = new AdDataManager();

    private AdDataManager() {
    }

    public static AdDataManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdAvailable(Context context, String tag) {
        return false;
    }

    public JSONObject loadAdConfig(String adKey) {
        return null;
    }

    public JSONObject loadAdItem(Context context, String adTag, String eventTag) {
        return null;
    }

    public JSONObject queryAd(Context context, String url, String adType) {
        return null;
    }

    public JSONArray queryAdListPage(Context context, String url, String adTag, int isVideoPage) {
        return null;
    }

    public JSONArray queryAdListByType(Context context, String url, int loadType) {
        return null;
    }

    public JSONObject fetchAd(boolean fetch, String adType, JSONObject extra) {
        return null;
    }

    /**
     * @return -1: no such ad.
     */
    public int getAdStatus(Context context, String adType) {
        return -1;
    }

    public void saveAdInfo(JSONObject adInfo) {
        Log.d(TAG, "saveAdInfo " + adInfo);
    }

    public void hideAd(String adKey) {
        Log.d(TAG, "hideAd " + adKey);
    }

    public void releaseAd(String adType) {
        Log.d(TAG, "releaseAd " + adType);
    }

    public void setAdData(Object data, String sessionId) {
        Log.d(TAG, "setAdData " + sessionId);
    }

    public void removeAdData(Object data, String sessionId) {
        Log.d(TAG, "removeAdData " + sessionId);
    }

    public void reportAdEvent(String adType, String adAppId, String adPos, String adShape, String tvkSessionId,
                              String url) {
        Log.d(TAG, "reportAdEvent " + adType + " " + adAppId + " " + adPos + " " + adShape + " " + url);
    }

    public void reportAdEventSimple(String adType, String adAppId, String adPos, String adShape, String url) {
        Log.d(TAG, "reportAdEventSimple " + adType + " " + adAppId + " " + adPos + " " + adShape + " " + url);
    }
}
