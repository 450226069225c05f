package com.cyvivo.interaction.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvivo.InterActionApi;
import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.interaction.global.InteractionApplication;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.peldetro.base.config.LiveConfig;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.utils.SharedUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.ClassServer;

/** A tablet joins the class: InterActionApi.start(ips) -> BackgroundService logs in to the class server. */
public class JoinClassTest extends AppTest {

    private final List<Object> posted = new ArrayList<>();

    /** Starts the class as LogicBusDispense does, for the login name given; the class server runs at the ips. */
    public static InteractionApplication join(String loginName, ArrayList<String> ips) {
        UserInfoResult user = MMKVUtils.getUserInfo();
        user.setLoginName(loginName);
        MMKVUtils.saveUserInfo(user);
        InterActionApi.start(ips);
        InteractionApplication app = InteractionApplication.sInstance;
        assertTrue("logged in", AppHost.runUntil(app::getConnected, 15000));
        AppHost.run(300);
        return app;
    }

    private InteractionApplication joinSeen(String loginName) throws Exception {
        classServer();
        LiveEventBus.get(LiveConfig.MQTT_LOGIN_SUCCESS).observeForever(posted::add);
        LiveEventBus.get(LiveConfig.INTERACTIVE_CONNECT_STATUS).observeForever(posted::add);
        SharedUtils.setLocalModel(true);
        return join(loginName, ips());
    }

    @Test
    public void studentJoins() throws Exception {
        InteractionApplication app = joinSeen("student1");
        ClassServer server = classServer();
        JsonObject login = server.await(0, 1000);
        assertNotNull(login);
        assertEquals("student1", login.get("user").getAsString());
        assertEquals("student1", app.getStudent().getUser());
        assertEquals("李明", app.getUserName());
        assertEquals("6", MMKVUtils.getUserInfo().getIdentityCode());
        assertEquals("s2001", MMKVUtils.getUserInfo().getBaseUserId());
        assertTrue(posted.contains("success"));
        assertTrue(posted.contains(InterActionApi.id));
        assertTrue(server.online().contains("student1"));
    }

    @Test
    public void teacherJoins() throws Exception {
        ClassServer server = classServer();
        InteractionApplication app = joinSeen("teacher1");
        assertEquals("teacher1", app.getTeacher().getUser());
        assertEquals("5", MMKVUtils.getUserInfo().getIdentityCode());
        assertEquals(3, app.getClassStuList().size());
        assertEquals(3, app.getOffLineList().size());
        assertTrue(posted.contains("success"));
        assertTrue(server.online().contains("teacher1"));
        // a student who comes later joins the teacher's online list (code 2 from the class server)
        server.publish(ClassServer.SERVER_TOPIC, "{\"code\":0,\"user\":\"student2\"}");
        assertTrue(AppHost.runUntil(() -> app.getStudentList().size() == 1, 5000));
        assertEquals("student2", app.getStudentList().get(0).getUser());
        assertEquals(2, app.getOffLineList().size());
    }
}
