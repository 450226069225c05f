package com.cyvivo.idealclass.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.lee.LoginActivity;
import com.cyvivo.interaction.service.BackgroundService;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.peldetro.base.config.HandlerConfig;
import com.peldetro.base.utils.HandlerUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stubserver.ClassServer;

/** Local (offline) login: scan the class's code, give a name, the class server checks it; 7880 returns to login. */
public class LocalLoginTest extends AppTest {

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString().replaceFirst("^\\W+ ", "");
    }

    @Test
    public void localLogin() throws Exception {
        ClassServer server = classServer();
        platform();
        Context app = RuntimeEnvironment.getApplication();
        AppHost.start(new Intent(app, LoginActivity.class)).findViewById(R.id.local_login).performClick();
        AppHost.step();
        Intent scan = AppHost.lastExternal();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        String code = "{\"type\":\"1\",\"offline\":\"1\",\"id\":\"k1\",\"IP\":[\"" + HOST + "\"]}";
        AppHost.answer(scan, Activity.RESULT_OK,
                new Intent().putExtra(CameraScan.SCAN_RESULT, Base64.encodeToString(code.getBytes(), Base64.NO_WRAP)));
        assertTrue(AppHost.top() instanceof LocalLoginActivity);
        TextView name = AppHost.top().findViewById(R.id.userName);
        TextView login = AppHost.top().findViewById(R.id.login_button);

        login.performClick();
        assertEquals("请输入姓名", toast());
        name.setText("nobody");
        login.performClick();
        assertEquals("请先连接无线网络", toast());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(java.net.InetAddress.getByName("10.0.0.10"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        // not in the class: refused (99), the screen is ready to log in again
        login.performClick();
        assertEquals(false, login.isEnabled());
        assertTrue(AppHost.runUntil(() -> login.isEnabled() && AppHost.service(BackgroundService.class) == null, 15000));
        assertEquals("离线登录", login.getText().toString());

        // the name is in use on another tablet: sent offline (36)
        server.publish(ClassServer.SERVER_TOPIC, "{\"code\":0,\"user\":\"student1\",\"id\":\"other-tablet\"}");
        assertTrue(AppHost.runUntil(() -> server.online().contains("student1"), 5000));
        name.setText("student1");
        login.performClick();
        assertTrue(AppHost.runUntil(() -> "该用户已经登录！".equals(toast()), 15000));
        assertTrue(AppHost.runUntil(() -> login.isEnabled() && AppHost.service(BackgroundService.class) == null, 5000));

        name.setText("student2");
        login.performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof LocalMainActivity, 15000));
        HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.CLASS_IS_OVER);
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof LoginActivity
                && AppHost.service(BackgroundService.class) == null, 8000));
    }
}
