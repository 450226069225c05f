package com.peldetro.base.retrofit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.lee.LoginTest;
import com.cyvivo.idealclass.lee.MainActivity;
import com.cyvivo.idealclass.lee.SplashTest;
import com.lee.retrofit.utils.RetrofitUtils;
import com.peldetro.base.mod.DispenseRunnable;
import com.peldetro.base.retrofit.model.RefreshToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.PlatformServer;

public class TokenRefreshTest extends AppTest {

    /** A token past its lifetime (within the platform's refresh window) is refreshed by the next request. */
    @Test
    public void staleTokenIsRefreshedAndHandedToHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PlatformServer platform = platform();
        SplashTest.saveToken(platform, 7200 + 60);
        String old = RetrofitUtils.getUserToken(app);
        RefreshToken[] handed = new RefreshToken[1];
        new DispenseRunnable() {   // where the home screen takes message 7879
            @Override
            protected ArrayList<Integer> initMsgIds() {
                return new ArrayList<>(Collections.singletonList(7879));
            }

            @Override
            protected void runByMessage(Message message) {
                handed[0] = (RefreshToken) message.obj;
            }
        };
        SplashTest.launch();
        SplashTest.consent();
        LoginTest.started(MainActivity.class);
        assertTrue(platform.requests.contains("api/cas/login/refresh"));
        String fresh = RetrofitUtils.getUserToken(app);
        assertNotEquals(old, fresh);
        assertEquals(fresh, handed[0].getToken());
        assertEquals(System.currentTimeMillis() / 1000 + 7200 * 9 / 10, handed[0].getExpire(), 10);
    }
}
