package com.cyvivo.interaction.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvivo.InterActionApi;
import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.lee.MainActivity;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ClassServer;

/**
 * The class server says the class is over (81): the service sends 7880, the home screen ends the class (2516),
 * InterActionApi.stop() disconnects and stops the service.
 */
public class StopClassTest extends AppTest {

    @Test
    public void classIsOverOnHomeScreen() throws Exception {
        ClassServer server = classServer();
        platform();
        UserInfoResult user = new UserInfoResult();
        user.setIdentityCode("6");
        MMKVUtils.saveUserInfo(user);
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        InteractionApplication app = JoinClassTest.join("student1", ips());
        InterActionApi.isStart = true;   // as 2515 (start) sets it

        server.publish(ClassServer.CLASS_TOPIC, "{\"code\":81}");
        assertTrue(AppHost.runUntil(() -> AppHost.service(BackgroundService.class) == null, 8000));
        assertFalse(InterActionApi.isStart);
        assertEquals("-1", InterActionApi.id);
        assertFalse(app.getConnected());
        assertNull(GlobalConfig.sAndroidClient);
        assertTrue(AppHost.top() instanceof MainActivity);
    }
}
