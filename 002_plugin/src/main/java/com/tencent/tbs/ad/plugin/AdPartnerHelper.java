/*
 * Routes advertising work from the host app and from page JavaScript to the plugin's data, bridge,
 * reporting and screen-ad singletons. Whenever TbsBaseModuleShell reports browser mode, each entry
 * point does nothing or returns null, -1 or false. One lazily created instance holds the
 * application context captured by init, and the download-event handlers later pass it to the
 * reporters, so init should run before notifyDownloadEvent. notifyDownloadEvent turns an event
 * name into an integer type and dispatches on that type to a handler that reads the adInterp map
 * and the download parameter. handleJsApi dispatches a sub-action name to private methods that
 * each return a string result for the page.
 */
package com.tencent.tbs.ad.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.tbs.ad.plugin.bridge.AdBridgeManager;
import com.tencent.tbs.ad.plugin.data.AdDataManager;
import com.tencent.tbs.ad.plugin.info.AdInfoHolder;
import com.tencent.tbs.ad.plugin.report.AdEventReporter;
import com.tencent.tbs.ad.plugin.report.AdInstallTracker;
import com.tencent.tbs.ad.plugin.report.AdReporter;
import com.tencent.tbs.ad.plugin.screen.AdWebViewController;
import com.tencent.tbs.ad.plugin.view.AdViewFactory;
import com.tencent.tbs.common.baseinfo.TbsBaseModuleShell;
import com.tencent.tbs.common.jsapi.IDownloadParam;
import com.tencent.tbs.common.jsapi.JsapiCallback;
import com.tencent.tbs.common.utils.URLUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告对接扩展实现
 */
public class AdPartnerHelper {

    /**
     * Application context set only by init outside browser mode; until then it is null, and the
     * download handlers pass it to the reporters as it is.
     */
    private Context appContext;

    /**
     * Keeping the application context rather than the given one stops this long-lived singleton
     * from referencing a shorter-lived context such as an activity; the reporter and bridge are
     * initialised after it is stored.
     */
    public void init(Context context) {
        if (!TbsBaseModuleShell.isBrowserMode()) {
            appContext = context.getApplicationContext();
            AdReporter.getInstance().init();
            AdBridgeManager.getInstance().init(context);
        }
    }

    /**
     * The bridge's unregistered flag is cleared right after registration, and unregisterWebView
     * undoes this; "0" is returned in both modes, so the result never shows whether registration
     * happened.
     */
    public String registerWebView(Object webview) {
        if (!TbsBaseModuleShell.isBrowserMode()) {
            AdBridgeManager.getInstance().registerWebView(webview);
            AdBridgeManager.getInstance().setUnregistered(false);
        }
        return "0";
    }

    /**
     * Private so the holder's instance is the only one created.
     */
    private AdPartnerHelper() {

    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first touched, which is the first
     * getInstance call, and class initialisation makes that happen once even across threads.
     */
    private static class InstanceHolder {
        static AdPartnerHelper instance = new AdPartnerHelper();
    }

    public static AdPartnerHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Static, unlike the other entry points, and builds a new factory on every call; returns null
     * in browser mode.
     */
    public static View createAdView(Context context, String adKey, ViewGroup parent) {
        if (TbsBaseModuleShell.isBrowserMode()) {
            return null;
        }
        return new AdViewFactory().createView(context, adKey, parent);
    }

    public void releaseAd(String adType) {
        if (!TbsBaseModuleShell.isBrowserMode()) {
            AdDataManager.getInstance().releaseAd(adType);
        }
    }

    /**
     * Short-circuits, so in browser mode the data manager is never asked and the answer is false.
     */
    public boolean isAdAvailable(Context context, String tag) {
        return !TbsBaseModuleShell.isBrowserMode() && AdDataManager.getInstance().isAdAvailable(context, tag);
    }

    /**
     * In browser mode the caller gets null, the same value it would get when no config exists for
     * the key.
     */
    public JSONObject loadAdConfig(String adKey) {
        return !TbsBaseModuleShell.isBrowserMode() ? AdDataManager.getInstance().loadAdConfig(adKey) : null;
    }

    /**
     * reinstallTipsEvent reaches the data manager's hideAd directly when a page reports a "close"
     * event.
     */
    public void hideAd(String adKey) {
        if (!TbsBaseModuleShell.isBrowserMode()) {
            AdDataManager.getInstance().hideAd(adKey);
        }
    }

    /**
     * reinstallTipsEvent calls the data manager's saveAdInfo directly when a page reports a "show"
     * event.
     */
    public void saveAdInfo(JSONObject animObject) {
        if (!TbsBaseModuleShell.isBrowserMode()) {
            AdDataManager.getInstance().saveAdInfo(animObject);
        }
    }

    public JSONObject queryAd(Context context, String url, String adType) {
        return !TbsBaseModuleShell.isBrowserMode() ? AdDataManager.getInstance().queryAd(context, url, adType) : null;
    }

    /**
     * isVideoPage is an int flag handed on unchanged; browser mode yields null rather than an
     * empty array.
     */
    public JSONArray queryAdListPage(Context context, String url, String adTag,
            int isVideoPage) {
        return !TbsBaseModuleShell.isBrowserMode() ? AdDataManager.getInstance().queryAdListPage(context, url, adTag,
                isVideoPage) : null;
    }

    /**
     * Browser mode yields -1; installAppWithKey treats a status of 0 as the case that triggers its
     * reporting and tracking.
     */
    public int getAdStatus(Context context, String adType) {
        return !TbsBaseModuleShell.isBrowserMode() ? AdDataManager.getInstance().getAdStatus(context,
                adType) : -1;
    }

    /**
     * A null third argument is always supplied to the data manager here.
     */
    public JSONObject fetchAd(boolean fetch, String adType) {
        return !TbsBaseModuleShell.isBrowserMode() ? AdDataManager.getInstance().fetchAd(fetch,
                adType, null) : null;
    }

    public JSONArray queryAdListByType(Context context, String url, int loadType) {
        return !TbsBaseModuleShell.isBrowserMode() ? AdDataManager.getInstance().queryAdListByType(context, url,
                loadType) : null;
    }

    /**
     * Same forwarding as reportAdEventSimple, with tvkSessionId passed in addition.
     */
    public void reportAdEvent(String adType, String adAppId, String adPos,
            String adShape, String tvkSessionId, String url) {
        if (!TbsBaseModuleShell.isBrowserMode()) {
            AdDataManager.getInstance().reportAdEvent(adType, adAppId, adPos, adShape, tvkSessionId,
                    url);
        }
    }

    public void reportAdEventSimple(String adType, String adAppId, String adPos,
            String adShape, String url) {
        if (!TbsBaseModuleShell.isBrowserMode()) {
            AdDataManager.getInstance().reportAdEventSimple(adType, adAppId, adPos, adShape, url);
        }
    }

    /**
     * The payload is typed Object and passed through untouched, so its accepted forms depend on
     * the data manager.
     */
    public void setAdData(Object jsonString, String sessionId) {
        if (!TbsBaseModuleShell.isBrowserMode()) {
            AdDataManager.getInstance().setAdData(jsonString, sessionId);
        }
    }

    public JSONObject loadAdItem(Context context, String adTag, String eventTag) {
        return !TbsBaseModuleShell.isBrowserMode() ? AdDataManager.getInstance().loadAdItem(context, adTag,
                eventTag) : null;
    }

    public void removeAdData(Object jsonString, String sessionId) {
        if (!TbsBaseModuleShell.isBrowserMode()) {
            AdDataManager.getInstance().removeAdData(jsonString, sessionId);
        }
    }

    /**
     * Handles download lifecycle notifications; event must be non-null, because a switch on a
     * String dereferences it.
     */
    public void notifyDownloadEvent(String event,
            IDownloadParam downloadParam, Map<String, Object> adInterp) {
        if (!TbsBaseModuleShell.isBrowserMode()) {
            int taskId = -1;
            if (downloadParam != null) {
                taskId = downloadParam.getTaskId();
            }

            // Unknown event names leave type at -1, which no case of the second switch matches, so
            // they are ignored; for example "finishDownload" becomes 2 and reaches
            // handleFinishDownload.
            int type = -1;
            switch (event) {
            case "startDownload": {
                type = 0;
                break;
            }
            case "installFail": {
                type = 1;
                break;
            }
            case "finishDownload": {
                type = 2;
                break;
            }
            case "startInstall": {
                type = 3;
                break;
            }
            case "finishInstall": {
                type = 4;
                break;
            }
            case "downloadFail": {
                type = 5;
                break;
            }
            case "cancelDownload": {
                type = 6;
                break;
            }
            case "pauseDownload": {
                type = 7;
                break;
            }
            case "unStartDownload": {
                type = 8;
                break;
            }
            case "runApp": {
                type = 9;
                break;
            }
            }

            switch (type) {
            case 0:
                handleStartDownload(downloadParam, adInterp);
                break;
            case 1:
                handleInstallFail(downloadParam, adInterp);
                break;
            case 3:
                handleStartInstall(downloadParam, adInterp);
                break;
            case 2:
                handleFinishDownload(downloadParam);
                break;
            case 4:
                handleFinishInstall(adInterp);
                break;
            case 5:
                handleDownloadFail(downloadParam, adInterp);
                break;
            case 6:
                handleCancelDownload(downloadParam, adInterp);
                break;
            case 7:
                handlePauseDownload(downloadParam, adInterp);
                break;
            case 8:
                handleUnStartDownload(adInterp);
                break;
            case 9:
                handleRunApp(adInterp);
                break;
            }
        }
    }

    /**
     * Reads the package under "pkgName", not "packageName" as the install handlers do; records the
     * launch first and then the step code "7".
     */
    private void handleRunApp(Map<String, Object> adInterp) {
        if (adInterp != null) {
            String packageName = adInterp.get(
                    "pkgName") == null ? null
                    : adInterp.get("pkgName")
                            .toString();
            AdInstallTracker.getInstance().onAppLaunched(appContext, packageName);
            AdInstallTracker.getInstance().trackStep(appContext, packageName, "7");
        }
        return;
    }

    private void handleUnStartDownload(Map<String, Object> adInterp) {
        if (adInterp != null) {
            // Without an errorCode entry nothing is reported.
            if (adInterp.get("errorCode") == null) {
                return;
            }
            String errorCode = adInterp.get("errorCode") == null ? "" : adInterp
                    .get("errorCode").toString();
            // A missing url entry is reported as an empty string.
            String url = adInterp.get("url") == null ? ""
                    : adInterp.get("url").toString();

            AdEventReporter.getInstance().reportDownloadNotStarted(appContext, url, errorCode);
        }
    }

    /**
     * Reports getTaskUrl, not getUrl as the failure handlers do, with code "3" and the event name;
     * downloadParam must be non-null.
     */
    private void handlePauseDownload(IDownloadParam downloadParam,
            Map<String, Object> adInterp) {
        AdEventReporter.getInstance().reportTaskEvent(appContext,downloadParam.getTaskUrl(),
                "3", "pauseDownload");
    }

    /**
     * Same shape as the pause handler with code "4".
     */
    private void handleCancelDownload(IDownloadParam downloadParam,
            Map<String, Object> adInterp) {
        AdEventReporter.getInstance().reportTaskEvent(appContext,downloadParam.getTaskUrl(),
                "4", "cancelDownload");
    }

    private void handleDownloadFail(IDownloadParam downloadParam,
            Map<String, Object> adInterp) {
        // With no map the fixed message and code "9" are reported; otherwise code "5" with the
        // error code appended, so a map lacking errorCode gives "DownloadErrorCode=null".
        if (adInterp == null) {
            AdEventReporter.getInstance().reportTaskEvent(appContext,downloadParam.getUrl(),
                    "9", "DownloadErrorCode=resolvedomin");
        } else {
            String errorcode = null;
            if (adInterp.get("errorCode") != null) {
                errorcode = adInterp.get("errorCode").toString();
            }
            AdEventReporter.getInstance().reportTaskEvent(appContext,downloadParam.getUrl(),
                    "5", "DownloadErrorCode="
                            + errorcode);
        }
    }

    private void handleFinishInstall(Map<String, Object> adInterp) {
        // Each value is kept only when its instanceof check passes, so missing or wrongly typed
        // entries become null instead of throwing ClassCastException.
        if (adInterp != null) {
            String adAppUrl = null;
            if (adInterp.get("appUrl") instanceof String) {
                adAppUrl = (String) adInterp.get("appUrl");
            }
            String packageName = null;
            if (adInterp.get("packageName") instanceof String) {
                packageName = (String) adInterp
                        .get("packageName");
            }
            Context context = null;
            if (adInterp.get("context") instanceof Context) {
                context = (Context) adInterp.get("context");
            }
            // The event is reported with the stored application context, while the bridge receives
            // the context carried in the map, which may be null.
            AdEventReporter.getInstance().reportAppEvent(appContext, adAppUrl,
                    "2", null, packageName);
            AdBridgeManager.getInstance().onAppInstalled(packageName, context);
        }
    }

    private void handleFinishDownload(IDownloadParam downloadParam) {
        AdBridgeManager.getInstance().onDownloadFinished(downloadParam);
    }

    private void handleStartInstall(IDownloadParam downloadParam,
            Map<String, Object> adInterp) {
        AdBridgeManager.getInstance().onInstallStarted(downloadParam, adInterp);
    }

    /**
     * Direct casts require a non-null map whose appUrl and packageName are Strings or null; the
     * start event (code "0") is reported before the bridge is told.
     */
    private void handleStartDownload(IDownloadParam downloadParam,
            Map<String, Object> adInterp) {
        String adAppUrl = (String) adInterp
                .get("appUrl");
        String packageName = (String) adInterp
                .get("packageName");
        AdEventReporter.getInstance().reportAppEvent(appContext,adAppUrl, "0", null,
                packageName);
        AdBridgeManager.getInstance().onDownloadStarted(downloadParam);
    }

    private void handleInstallFail(IDownloadParam downloadParam,
            Map<String, Object> adInterp) {
        // With no map the message is "InstallErrorCode=-1"; with a map, "ret" must hold an
        // Integer, since the cast unboxes it.
        int ret = -1;
        if (adInterp != null) {
            ret = (int) adInterp.get("ret");
        }
        AdEventReporter.getInstance().reportTaskEvent(appContext,downloadParam.getUrl(),
                "8", "InstallErrorCode=" + ret);
    }

    /**
     * Returns null in browser mode, for unknown sub-actions, and when anything throws, since every
     * Throwable is caught before ret is assigned; a null subAction or a non-Context "context"
     * entry ends the same way.
     */
    public String handleJsApi(String subAction, JsapiCallback callback,
            JSONObject argsJsonObj, String origin,
            Map<String, Object> extraObject) {
        String ret = null;
        if (!TbsBaseModuleShell.isBrowserMode()) {
            try {
                Object webView = null;
                Context context = null;
                // Without extraObject both webView and context stay null, so the screen-ad actions
                // answer with their error strings instead of acting.
                if (extraObject != null) {
                    webView = extraObject.get("webView");
                    context = (Context) extraObject.get("context");
                }
                switch (subAction) {
                case "register":
                    ret = registerWebView(webView);
                    break;
                case "unregister":
                    ret = unregisterWebView();
                    break;
                case "getAdInfo":
                    ret = getAdInfo(argsJsonObj);
                    break;
                case "setAdInfo":
                    ret = setAdInfo(argsJsonObj);
                    break;
                case "reportMsgByURL":
                    ret = reportMsgByURL(argsJsonObj, callback);
                    break;
                case "canUseAdFeature":
                    ret = canUseAdFeature(argsJsonObj, callback);
                    break;
                case "reinstallTipsEvent":
                    ret = reinstallTipsEvent(argsJsonObj, context, callback);
                    break;
                case "preloadScreenAd":
                    ret = preloadScreenAd(argsJsonObj, context, callback);
                    break;
                case "showScreenAd":
                    ret = showScreenAd(argsJsonObj, context, callback, webView);
                    break;
                case "hideScreenAd":
                    ret = hideScreenAd(webView);
                    break;
                case "fetchAdList":
                    ret = fetchAdList(argsJsonObj, context, callback, webView);
                    break;
                case "doAdAction":
                    ret = doAdAction(argsJsonObj, context, callback);
                    break;
                case "putIntoClipboard":
                    ret = putIntoClipboard(argsJsonObj, context, callback);
                    break;
                case "setMediaInfo":
                    ret = setMediaInfo(argsJsonObj);
                    break;
                case "isAdBusinessAPK":
                    ret = isAdBusinessApk(argsJsonObj, context, callback);
                    break;
                case "isAdBusinessDownload":
                    ret = isAdBusinessDownload(argsJsonObj, context, callback);
                    break;
                case "installAppWithKey":
                    ret = installAppWithKey(callback, argsJsonObj);
                    break;
                case "getUninstallAppInfo":
                    ret = getUninstallAppInfo(callback, argsJsonObj);
                    break;
                case "getInstalledAppInfo":
                    ret = getInstalledAppInfo(callback, argsJsonObj);
                    break;

                }
            } catch (Throwable th) {
            }
        }
        return ret;
    }

    private String getInstalledAppInfo(JsapiCallback callback,
            JSONObject argsJsonObj) {
        return AdBridgeManager.getInstance().getInstalledAppInfo(callback, argsJsonObj);
    }

    private String getUninstallAppInfo(JsapiCallback callback,
            JSONObject argsJsonObj) {
        return AdBridgeManager.getInstance().getUninstallAppInfo(callback, argsJsonObj);
    }

    /**
     * Error ladder: "-1" no arguments; "-2" key absent (get throws JSONException) or not a String
     * (ClassCastException); "-3" empty key; "-4" no stored config. Otherwise the ad status is
     * returned as text, and only status 0 is reported and tracked; for example {"key":"k"} with a
     * config and status 0 reports, tracks and returns "0".
     */
    private String installAppWithKey(JsapiCallback callback,
            JSONObject argsJsonObj) {
        if (argsJsonObj == null) {
            return "-1";
        }
        String key;
        try {
            key = (String) argsJsonObj.get("key");
        } catch (Exception e) {
            return "-2";
        }
        if (TextUtils.isEmpty(key)) {
            return "-3";
        }
        JSONObject adObj = AdDataManager.getInstance().loadAdConfig(key);
        if (adObj == null) {
            return "-4";
        }
        // Status and reporting both use the callback's context and URL, so callback must be
        // non-null here.
        int ret = AdDataManager.getInstance().getAdStatus(callback.getContext(), key);
        if (ret == 0) {
            AdEventReporter.getInstance().reportAdEvent(callback
                    .getContext(), AdEventReporter.EVENT_INSTALL_WITH_KEY, callback.getUrl(), adObj);
            AdInstallTracker.getInstance().trackAd(callback.getContext(), adObj, AdInstallTracker.SOURCE_INSTALL_WITH_KEY);
        }
        return String.valueOf(ret);
    }

    /**
     * Returns "0" whatever the bridge does.
     */
    private String unregisterWebView() {
        AdBridgeManager.getInstance().unregisterWebView();
        return "0";
    }

    private String isAdBusinessDownload(JSONObject argsJsonObj, Context context,
            JsapiCallback callback) {
        // optString yields "" for a missing url; a null argsJsonObj throws, which handleJsApi
        // turns into a null result.
        String url = argsJsonObj.optString("url");
        return "" + AdReporter.getInstance().isAdBusinessDownload(callback, url);
    }

    private String isAdBusinessApk(JSONObject argsJsonObj, Context context,
            JsapiCallback callback) {
        // Reads the lowercase key "packagename"; the "" + form turns the reporter's result into
        // text.
        String packagename = argsJsonObj.optString("packagename");
        return "" + AdReporter.getInstance().isAdBusinessApk(callback, packagename, context);
    }

    private String setMediaInfo(JSONObject argsJsonObj) {
        return AdBridgeManager.getInstance().setMediaInfo(argsJsonObj);
    }

    private String putIntoClipboard(JSONObject argsJsonObj, Context context,
            JsapiCallback callback) {
        return AdReporter.getInstance().putIntoClipboard(callback.getJsHelper(), argsJsonObj, context);
    }

    private String doAdAction(JSONObject argsJsonObj, Context context,
            JsapiCallback callback) {
        // The callback id is passed separately so the reporter can answer the page later.
        return "" + AdReporter.getInstance().doAdAction(callback, callback.getCallbackId(), argsJsonObj);
    }

    private String fetchAdList(JSONObject argsJsonObj, Context context,
            JsapiCallback callback, Object webView) {
        // The webView parameter is not forwarded; the reporter gets the callback, its id, the
        // arguments and the context.
        return "" + AdReporter.getInstance().fetchAdList(callback, callback.getCallbackId(), argsJsonObj, context);
    }

    private String hideScreenAd(Object webView) {
        String ret;
        // Only a web view of the expected interface is acted on: "0" then, otherwise "-2".
        if (webView instanceof IX5WebViewBase) {
            ret = "0";
            AdWebViewController.getInstance().hideScreenAd(1,
                    (IX5WebViewBase) webView);
        } else {
            ret = "-2";
        }
        return ret;
    }

    private String showScreenAd(JSONObject argsJsonObj, Context context,
            JsapiCallback callback, Object webView) {
        // The callback id is read before the type check, so callback must be non-null even when
        // webView is unusable, which returns "-1".
        String callbackid = callback.getCallbackId();
        if (webView instanceof IX5WebViewBase) {
            return ""
                    + AdWebViewController.getInstance().showScreenAd(context, 1,
                            (IX5WebViewBase) webView, null, callbackid, true, false);
        }
        return "-1";

    }

    private String preloadScreenAd(JSONObject argsJsonObj, Context context,
            JsapiCallback callback) {
        // The null default means a missing or unreadable "url" falls back to the page URL taken
        // from the callback.
        String url = getStringOrDefault(argsJsonObj, "url", null);
        if (url == null) {
            url = AdEventReporter.getInstance().getPageUrl(callback);
        }
        return ""
                + AdWebViewController.getInstance().preloadScreenAd(context, 1, url);
    }

    private String reinstallTipsEvent(JSONObject argsJsonObj, Context context,
            JsapiCallback callback) {
        String pkgName = null;
        String eventType = null;
        // getString throws when a key is absent; the exception is swallowed, so a missing "key"
        // leaves both values null, and a missing "eventType" leaves only that one null.
        try {
            pkgName = argsJsonObj.getString("key");
            eventType = argsJsonObj.getString("eventType");
        } catch (JSONException e) {
        }
        // Without a stored config for the key the event is dropped with "-1".
        JSONObject adObj = AdDataManager.getInstance().loadAdConfig(pkgName);
        if (adObj == null) {
            return "-1";
        }

        String url = AdEventReporter.getInstance().getPageUrl(callback);
        // 展示打点上报
        if ("show".equals(eventType)) {
            AdEventReporter.getInstance().reportAdEvent(context, AdEventReporter.EVENT_REINSTALL_SHOW, url, adObj);
            AdDataManager.getInstance().saveAdInfo(adObj);
        } else if ("close".equals(eventType)) {
            AdEventReporter.getInstance().reportAdEvent(context, AdEventReporter.EVENT_REINSTALL_CLOSE, url, adObj);
            AdDataManager.getInstance().hideAd(pkgName);
        }
        return "0";
    }

    /**
     * 根据域名列表决定是否允许使用广告功能
     */
    private String canUseAdFeature(JSONObject json, JsapiCallback callback) {
        // 检查ID=286的域名列表
        String uri = callback.getUrl();
        // The result is the text "true" or "false" rather than a boolean, matching the string
        // return used by every sub-action.
        boolean isAllowed = URLUtil.isUrlMatchDomainList(uri, 286, false);
        return isAllowed ? "true" : "false";
    }

    /**
     * JS调用，自定义上报信息
     */
    private String reportMsgByURL(JSONObject json, JsapiCallback callback) {
        // 解析地址
        String reportUrl = getStringOrDefault(json, "reportUrl", "");
        // Missing keys become empty strings, and the reporter's return value is passed back to the
        // page unchanged.
        String appUrl = getStringOrDefault(json, "appUrl", "");
        String type = getStringOrDefault(json, "type", "");
        return AdEventReporter.getInstance().reportMsgByUrl(appUrl, type, reportUrl, callback);
    }

    /**
     * JS调用，获取广告相关信息
     */
    private String getAdInfo(JSONObject json) {
        // Asks the holder for entry 0; the JSON arguments are not read.
        return AdInfoHolder.getInstance().getAdInfo(0);
    }

    /**
     * JS调用，存储广告相关信息
     */
    private String setAdInfo(JSONObject json) {
        // ifShowAd defaults to "false" while every other field defaults to "", and "succeed" is
        // returned whatever the holder does with the values.
        String ifShowAd = getStringOrDefault(json, "ifShowAd", "false");
        String adType = getStringOrDefault(json, "adType", "");
        String adPos = getStringOrDefault(json, "adPos", "");
        String appId = getStringOrDefault(json, "appId", "");
        String adId = getStringOrDefault(json, "adId", "");
        String adShape = getStringOrDefault(json, "adShape", "");
        String adUrl = getStringOrDefault(json, "adUrl", "");
        String adOpenType = getStringOrDefault(json, "adOpenType", "");
        AdInfoHolder.getInstance().setAdInfoUnit(ifShowAd, adType, adPos, appId,
                adId, adShape, adUrl, adOpenType);
        return "succeed";
    }

    /**
     * 获取json参数
     */
    protected String getStringOrDefault(JSONObject json, String key,
            String defaultValue) {
        // A null object, an absent key or a getString failure all yield defaultValue, which may
        // itself be null, as preloadScreenAd relies on.
        if (json != null && json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException ex) {
            }
        }
        return defaultValue;
    }

}
