package com.cyvivo.interaction.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cyvivo.InterActionApi;
import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.iml.LogicBusEvent;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.peldetro.base.config.HandlerConfig;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.utils.HandlerUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 7880 on the home screen ends the class: 2516 -> InterActionApi.stop() -> the service disconnects and stops. */
public class StopClassTest extends AppTest {

    @Test
    public void classIsOverOnHomeScreen() throws Exception {
        classServer();
        platform();
        UserInfoResult user = new UserInfoResult();
        user.setIdentityCode("6");
        MMKVUtils.saveUserInfo(user);
        InteractionApplication app = JoinClassTest.join("student1", ips());
        InterActionApi.isStart = true;

        LogicBusEvent.getInstance().stopInterAction();
        assertTrue(AppHost.runUntil(() -> AppHost.service(BackgroundService.class) == null, 8000));
        assertFalse(InterActionApi.isStart);
        assertFalse(app.getConnected());
        assertNull(GlobalConfig.sAndroidClient);
    }
}
