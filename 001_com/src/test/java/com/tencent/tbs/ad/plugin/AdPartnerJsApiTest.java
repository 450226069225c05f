package com.tencent.tbs.ad.plugin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvivo.idealclass.AppTest;
import com.tencent.tbs.common.jsapi.JsapiCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Example of the X5 core's part for the ad plug-in (002_plugin): the core loads the plug-in, hands it each JS-API call
 * of a page (sub-action, arguments, the page as the callback, the web view and context) and passes the plug-in's
 * answer back to the page under the call's callback id (here: printed). Its run prints each call and answer.
 */
public class AdPartnerJsApiTest extends AppTest {

    /** The calling page, as the core presents it to the plug-in; answers are delivered to it by callback id. */
    static final class Page implements JsapiCallback {
        private final Context mContext;
        private int mNextId;
        String mCallbackId;

        Page(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        public String getUrl() {
            return "https://news.example/article.html";
        }

        public String getCallbackId() {
            return mCallbackId;
        }

        public Object getJsHelper() {
            return this;
        }

        String call(String subAction, String args, Map<String, Object> extra) throws Exception {
            mCallbackId = "cb" + (++mNextId);
            String answer = AdPartnerHelper.getInstance().handleJsApi(subAction, this, new JSONObject(args), getUrl(), extra);
            System.out.println("js-api " + subAction + " " + args + " -> " + mCallbackId + ": " + answer);
            return answer;
        }
    }

    @Test
    public void pluginAnswersJsApiCalls() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdPartnerHelper.getInstance().init(context);
        Page page = new Page(context);
        Map<String, Object> extra = new HashMap<>();
        extra.put("context", context);
        extra.put("webView", new Object());

        assertEquals("-1", page.call("setMediaInfo", "{\"title\":\"课堂\"}", extra));
        assertEquals("0", page.call("register", "{}", extra));
        assertEquals("0", page.call("setMediaInfo", "{\"title\":\"课堂\"}", extra));
        assertEquals("succeed", page.call("setAdInfo", "{\"ifShowAd\":\"true\",\"adType\":\"banner\",\"adPos\":\"top\"}", extra));
        JSONObject info = new JSONObject(page.call("getAdInfo", "{}", extra));
        assertEquals("banner", info.getString("adType"));
        assertEquals("", info.getString("appId"));
        assertEquals("false", page.call("canUseAdFeature", "{}", extra));
        assertEquals("-2", page.call("installAppWithKey", "{}", extra));
        assertEquals("0", page.call("unregister", "{}", extra));
        assertEquals("-1", page.call("setMediaInfo", "{\"title\":\"课堂\"}", extra));
    }
}
