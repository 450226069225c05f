package com.cyvivo.idealclass.lee;

import static com.cyvivo.idealclass.lee.HomeTest.login;
import static com.cyvivo.idealclass.lee.HomeTest.toast;
import static com.cyvivo.idealclass.lee.StartClassTest.assertLogin;
import static com.cyvivo.idealclass.lee.StartClassTest.js;
import static com.cyvivo.idealclass.lee.StartClassTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.interaction.service.BackgroundService;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lee.retrofit.utils.RetrofitUtils;
import com.peldetro.base.config.HandlerConfig;
import com.peldetro.base.config.LiveConfig;
import com.peldetro.base.utils.HandlerUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.PlatformServer;

/** What the home page asks of the app, and what the app tells the page. */
public class PageTest extends AppTest {

    @Test
    public void scanOpensPage() throws Exception {
        PlatformServer p = platform();
        login(p, "teacher1");
        MainActivity a = HomeTest.home(p);
        js(a, "startScan");
        scan("http://elsewhere.example/TeachingPlatform/index.html#app/a");
        assertTrue(toast().contains("无效二维码"));

        js(a, "startScan");
        scan(p.baseUrl() + "TeachingPlatform/index.html#app/a");
        WebViewActivity w = (WebViewActivity) AppHost.top();
        assertEquals(p.baseUrl() + "TeachingPlatform/index.html?loadCordova=true#app/a", HomeTest.page(w).getUrl());
        js(w, "webViewFinish");
        assertEquals(a, AppHost.top());
    }

    @Test
    public void refreshedTokenReachesPage() throws Exception {
        PlatformServer p = platform();
        login(p, "teacher1");
        // three hours later: the token has expired on both sides and the home screen's first request refreshes it
        Application app = RuntimeEnvironment.getApplication();
        String old = RetrofitUtils.getUserToken(app);
        RetrofitUtils.setUserToken(app, old, System.currentTimeMillis() - 3 * 3600 * 1000L);
        p.clockOffset = 3 * 3600;
        WebView page = HomeTest.page(HomeTest.home(p));
        assertTrue(AppHost.runUntil(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript())
                .contains("localStorage.setItem('token',\"" + RetrofitUtils.getUserToken(app) + "\")"), 5000));
        assertNotEquals(old, RetrofitUtils.getUserToken(app));
    }

    @Test
    public void studentLesson() throws Exception {
        PlatformServer p = platform();
        login(p, "student1");
        WebView page = HomeTest.page(HomeTest.home(p));
        // "进入课堂" of the student's tool: one lesson now, it starts at once
        HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.ENTER_CLASS);
        assertLogin("student1");
        // the class server took the login: the page opens the lesson's course
        LiveEventBus.get(LiveConfig.MQTT_LOGIN_SUCCESS).post("success");
        AppHost.step();
        assertEquals(p.baseUrl() + "TeachingPlatform/index.html?loadCordova=true#app/home/courseCenter/courseList/learn/cb01",
                page.getUrl());
        // class over: the interaction stops and the page hears it
        HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.CLASS_IS_OVER);
        assertTrue(AppHost.runUntil(() -> AppHost.service(BackgroundService.class) == null, 3000));
        assertEquals("window.saveCurrentCourseId('-1');", shadowOf(page).getLastEvaluatedJavascript());
    }
}
