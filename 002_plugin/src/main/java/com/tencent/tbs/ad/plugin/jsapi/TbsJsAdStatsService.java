/*
 * Receives ad statistics from page JavaScript as a JSON string, parses the event, source URL and
 * extra fields, and forwards them to a click reporter and a stats reporter. The web view is held
 * weakly, and the destination URL is whatever setHostUrl last stored.
 */
package com.tencent.tbs.ad.plugin.jsapi;

import android.graphics.Point;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.common.utils.LogUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.tbs.ad.plugin.report.AdPageReporter;
import com.tencent.tbs.ad.plugin.stats.AdStatsReporter;
import com.tencent.tbs.ad.plugin.extra.AdExtraManager;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TbsJsAdStatsService {
    /**
     * Weak so this bridge does not keep the web view alive; each call re-checks it.
     */
    private WeakReference<IX5WebViewBase> webViewRef;

    private String hostUrl;

    public TbsJsAdStatsService(IX5WebViewBase webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    // Called from page JavaScript under this exact name.
    @JavascriptInterface
    public void xyzwexyz(String args) {

        // Empty args or a collected web view makes the call a no-op.
        if (!TextUtils.isEmpty(args) && this.webViewRef != null && this.webViewRef.get() != null) {

            LogUtils.d("TbsJsAdStatsService", "sendAdStatsInfoToTbsAdServer: url=" + hostUrl);
            LogUtils.d("TbsJsAdStatsService", "sendAdStatsInfoToTbsAdServer args=" + args);

            String statsEvent;
            String srcPageUrl;
            String destPageUrl;
            String uploadExtraInfo = null;

            try {
                JSONObject jsonObject = new JSONObject(args);
                // A missing statsEvent, url or extraInfo key throws JSONException and skips all
                // reporting.
                statsEvent = jsonObject.getString("statsEvent");
                srcPageUrl = jsonObject.getString("url");
                JSONObject extraInfo = jsonObject.getJSONObject("extraInfo");

                // -1 marks a field absent from extraInfo.
                int posX = -1, posY = -1, adType = -1;
                String adKey = "";

                if (extraInfo != null) {

                    StringBuilder uploadExtraInfoBuilder = new StringBuilder();

                    Iterator<String> iterator = extraInfo.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // For {"x":3,"type":5} this builds ";x=3;type=5" in iterator order, and
                        // the leading semicolon is then stripped to give "x=3;type=5".
                        uploadExtraInfoBuilder.append(";").append(key).append("=").append(extraInfo.get(key));

                        // Keys match case-insensitively, so with "x" and "X" both present the one
                        // iterated last wins.
                        posX = "x".equalsIgnoreCase(key) ? extraInfo.optInt(key) : posX;
                        posY = "y".equalsIgnoreCase(key) ? extraInfo.optInt(key) : posY;
                        adType = "type".equalsIgnoreCase(key) ? extraInfo.optInt(key) : adType;
                        adKey = "adkey".equalsIgnoreCase(key) ? extraInfo.optString(key) : adKey;
                    }
                    uploadExtraInfo = uploadExtraInfoBuilder.toString();
                    if (uploadExtraInfo.startsWith(";")) {
                        uploadExtraInfo = uploadExtraInfo.substring(1);
                    }

                    // Only ad type 5 attaches the web view and its ad key to AdExtraManager.
                    if (adType == 5) {
                        AdExtraManager.getInstance().attach(this.webViewRef.get());
                        AdExtraManager.getInstance().setAdKey(this.webViewRef.get(), adKey);
                    }
                }

                // The click point is sent only when x was given; y stays -1 if it was absent.
                AdPageReporter.getInstance().reportClick(this.webViewRef.get(),
                            posX != -1 ? new Point(posX, posY) : null,
                            new Point(this.webViewRef.get().getContentWidth(), this.webViewRef.get().getContentHeight()));

                // Null if setHostUrl has not been called.
                destPageUrl = hostUrl;

                AdStatsReporter.getInstance().reportStats(statsEvent, srcPageUrl, destPageUrl, uploadExtraInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setHostUrl(String url) {
        this.hostUrl = url;
    }

}
