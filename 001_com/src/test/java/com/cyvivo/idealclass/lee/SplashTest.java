package com.cyvivo.idealclass.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.lee.retrofit.utils.RetrofitUtils;
import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import stubserver.PlatformServer;

public class SplashTest extends AppTest {

    /**
     * A start with a token from an earlier login: update check, global URLs, user info (also the uploads' user), home;
     * the file base URL saved.
     */
    @Test
    public void savedTokenOpensHome() throws Exception {
        PlatformServer platform = platform();
        saveToken(platform, 0);
        launch();
        consent();
        assertEquals(platform.baseUrl() + "TeachingPlatform/index.html?loadCordova=true#app/home",
                LoginTest.started(MainActivity.class).getStringExtra("url"));
        List<String> asked = platform.requests;
        int update = asked.indexOf("api/base/v1/app/mobile/update");
        int urls = asked.indexOf("api/base/v1/dic/item/batch");
        assertTrue(asked.toString(), update >= 0 && update < urls && urls < asked.indexOf("api/base/v1/user/current"));
        assertEquals("王老师", MMKVUtils.getUserInfo().getUserName());
        // the uploads' user is the signed-in one, at this platform, with its token
        UserBean user = BaseApplication.getInstance().getUserBean();
        assertEquals(platform.baseUrl(), user.getHost() + "/");
        assertEquals("t1001", user.getPerson_id());
        assertEquals(RetrofitUtils.getUserToken(RuntimeEnvironment.getApplication()), user.getToken());
        assertEquals("TeachingPlatform/index.html?loadCordova=true#app/home", MMKVUtils.getHomeUrl());
        assertTrue(AppHost.runUntil(() -> (platform.baseUrl() + "files/").equals(MMKVUtils.getFileDownloadBaseUrl()), 5000));
    }

    /** A token the platform no longer refreshes: the LOG_OUT event sends the user to the login screen. */
    @Test
    public void expiredTokenLeadsToLogin() throws Exception {
        PlatformServer platform = platform();
        saveToken(platform, 30 * 24 * 3600);   // a month unused
        launch();
        consent();
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof LoginActivity, 10000));
        assertEquals("你的用户身份已过期!", LoginTest.toast());
        assertTrue(platform.requests.contains("api/cas/login/refresh"));
    }

    /** The agreement was accepted on an earlier start; a token from an earlier login, saved the given seconds ago. */
    public static void saveToken(PlatformServer platform, long age) {
        Context app = RuntimeEnvironment.getApplication();
        SharedUtils.setAgreement(true);
        RetrofitUtils.setUserToken(app, platform.login("teacher1"), System.currentTimeMillis() - age * 1000);
        RetrofitUtils.setTokenExpireTime(app, 7200);
        platform.clockOffset = age;
    }

    /** Starts the app from the launcher on a device where overlays and the asked permissions are allowed. */
    public static Activity launch() {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        return AppHost.start(AppHost.launcherIntent());
    }

    /** The device's screen-capture consent, answered "start now". */
    public static void consent() {
        AppHost.runUntil(() -> AppHost.lastExternal() != null, 5000);
        AppHost.answer(AppHost.lastExternal(), Activity.RESULT_OK, new Intent());
    }
}
