package com.cyvivo.icometer;

import static com.cyvivo.idealclass.OldScreens.toasted;
import static com.cyvivo.idealclass.OldScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvivo.InterActionApi;
import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.OldScreens;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.login.ui.IdealLoginActivity;
import com.cyvivo.idealclass.ui.activity.MainActivity;
import com.google.gson.JsonObject;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.peldetro.base.mod.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import stubserver.ClassServer;
import stubserver.PlatformServer;

/**
 * icomet of the older home screen: a teacher's PC-scan login, the class start/stop messages of the user's channel
 * (interaction with the class server starts and stops), and the single-device check (a login elsewhere signs out).
 */
public class ICometTest extends AppTest {

    @Test
    public void scanLoginClassMessagesAndLoginElsewhere() throws Exception {
        PlatformServer server = platform();
        ClassServer pc = classServer();
        UserBean user = OldScreens.user(server, "teacher1", "123456");
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AppHost.answer(AppHost.lastExternal(), Activity.RESULT_OK, new Intent());
        assertTrue(AppHost.runUntil(() -> server.old.asked.contains("icomet/sub"), 8000));

        // PC scan: the teacher scans the code the PC shows and the PC's page gets the login
        view(R.id.btn_scan_code).performClick();
        AppHost.step();
        Intent scan = AppHost.lastExternal();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        JsonObject code = new JsonObject();
        code.addProperty("InnetPath", user.getHost() + "/peldetro_yy/");
        code.addProperty("GUID", "pc-42");
        AppHost.answer(scan, Activity.RESULT_OK, new Intent().putExtra(CameraScan.SCAN_RESULT, code.toString()));
        assertTrue(AppHost.runUntil(() -> toasted("扫码登录成功"), 8000));
        assertEquals("teacher1", server.old.scanLogins.get("pc-42"));

        // a class starts on the user's channel: the tablet joins the class server; the end of class stops it
        server.old.push(user.getPerson_id(), "{\"IP\":[\"" + HOST + "\"],\"TYPE\":\"1\",\"class_id\":\"c301\"}");
        JsonObject login = null;
        for (long end = System.currentTimeMillis() + 15000; login == null && System.currentTimeMillis() < end; ) {
            AppHost.run(200);
            login = pc.await(0, 10);
        }
        assertNotNull(login);
        assertEquals("teacher1", login.get("user").getAsString());
        assertTrue(InterActionApi.isStart);
        server.old.push(user.getPerson_id(), null);
        assertTrue(AppHost.runUntil(() -> !InterActionApi.isStart, 8000));

        // the same account logs in on another device: this one is signed out to the login screen
        new URL(user.getHost() + "/peldetro_yy/new_base/redisCheckLogin?person_id=" + user.getPerson_id()
                + "&mac=02:00:00:AA:BB:CC&client_type=003").openStream().close();
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof IdealLoginActivity, 20000));
        assertTrue(toasted("您的账号已在其他设备登录"));
        assertFalse(AppHost.activities.stream().anyMatch(c -> c.get() instanceof MainActivity));
    }
}
