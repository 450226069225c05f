package com.cyvivo.idealclass.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.ui.suspend.AfterClassToolService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lee.retrofit.utils.RetrofitUtils;
import com.peldetro.base.suzhou.MMKVUtils;

import org.apache.cordova.x5engine.X5WebView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.PlatformServer;

public class HomeTest extends AppTest {
    /** Logs in at the platform stand-in and keeps the token and the user info as LoginActivity keeps them. */
    public static void login(PlatformServer p, String user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String key = call(p, "api/cas/sz/code", null, null).get("captchaKey").getAsString();
        JsonObject req = new JsonObject();
        req.addProperty("username", user);
        req.addProperty("password", "123456");
        req.addProperty("captchaKey", key);
        req.addProperty("captchaValue", p.captchaText(key));
        JsonObject token = call(p, "api/cas/sz/login/restful", req, null);
        RetrofitUtils.setUserToken(app, token.get("token").getAsString(), System.currentTimeMillis());
        RetrofitUtils.setTokenExpireTime(app, token.get("expire").getAsInt());
        MMKVUtils.saveUserInfo(call(p, "api/base/v1/user/current", null, token.get("token").getAsString()).toString());
    }

    private static JsonObject call(PlatformServer p, String path, JsonObject body, String token) throws Exception {
        Request.Builder b = new Request.Builder().url(p.baseUrl() + path);
        if (body != null) {
            b.post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        }
        if (token != null) {
            b.header("Authorization", token);
        }
        String reply = new OkHttpClient().newCall(b.build()).execute().body().string();
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data");
    }

    /** The latest toast's text. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    /** Starts the home screen as LoginActivity does, with the platform's home page. */
    static MainActivity home(PlatformServer p) {
        String url = p.baseUrl() + "TeachingPlatform/index.html?loadCordova=true#app/home";
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("url", url));
        return (MainActivity) AppHost.top();
    }

    /** The system web view inside the X5 view: its shadow plays the browser. */
    public static WebView page(android.app.Activity a) {
        return (WebView) ((X5WebView) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0)).getView();
    }

    @Test
    public void home() throws Exception {
        PlatformServer p = platform();
        login(p, "teacher1");
        MainActivity a = home(p);
        WebView page = page(a);
        String url = p.baseUrl() + "TeachingPlatform/index.html?loadCordova=true#app/home";
        assertEquals(url, page.getUrl());
        assertTrue(AppHost.runUntil(() -> MMKVUtils.getChunkSize() == 1048576 && MMKVUtils.getAvatarPath() != null, 5000));
        assertEquals(new HashSet<>(Arrays.asList("jpg", "png", "mp4")), MMKVUtils.getExtensions());
        assertEquals(p.baseUrl() + "files/", MMKVUtils.getAvatarPath());

        // the teacher's floating tool is up, and the app's broadcasts reach the home screen's receiver
        assertTrue(AppHost.runUntil(() -> AppHost.service(AfterClassToolService.class) != null, 3000));
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(new Intent(GlobalConfig.DUPLICATE_LOGIN));
        assertTrue(toast().contains(a.getString(R.string.tip_duplicate_login_teacher)));

        // the browser reports the load: the bar shows, follows the progress and hides at the end
        ProgressBar bar = a.getProgressBar();
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        AppHost.step();
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 60);
        AppHost.step();
        assertEquals(60, bar.getProgress());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        AppHost.step();
        assertEquals(View.GONE, bar.getVisibility());

        // back goes back in the page's history (kept by the browser); at its start, twice in a row leaves
        String second = p.baseUrl() + "question/select.html";
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).pushEntryToHistory(second);
        back(a);
        assertEquals(url, page.getUrl());
        back(a);
        assertTrue(toast().contains("再按一次退出"));
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private static void back(MainActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.step();
    }
}
