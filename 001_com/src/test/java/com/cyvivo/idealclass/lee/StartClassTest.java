package com.cyvivo.idealclass.lee;

import static com.cyvivo.idealclass.lee.HomeTest.login;
import static com.cyvivo.idealclass.lee.HomeTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvivo.InterActionApi;
import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.service.BackgroundService;
import com.cyvivo.interaction.ui.suspend.StuAfterClassService;
import com.cyvivo.interaction.util.SharePreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.peldetro.base.config.HandlerConfig;
import com.peldetro.base.utils.HandlerUtils;

import org.apache.cordova.x5engine.X5WebView;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import stubserver.PlatformServer;

/** Starting a class from the home screen: from the page, by scanning, from the study info. */
public class StartClassTest extends AppTest {
    /** A class entry as the platform hands it out: Base64 of the JSON ScanStartClassResult. */
    static String entry(String type, String teacherId, String classId) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("offline", "0");
        o.addProperty("id", teacherId);
        JsonArray ip = new JsonArray();
        ip.add(HOST);
        o.add("IP", ip);
        o.addProperty("class_id", classId);
        o.addProperty("yearId", "y2026");
        o.addProperty("yearName", "2026学年");
        return Base64.getEncoder().encodeToString(o.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The page calls the app through the IdealClass plug-in, as cordova.exec makes the call. */
    public static void js(Activity a, String action, String... args) {
        X5WebView v = (X5WebView) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
        v.getCordovaWebView().getPluginManager().exec("IdealClass", action, "IdealClass1",
                new JSONArray(Arrays.asList(args)).toString());
        AppHost.step();
    }

    /** The camera's answer to the scan screen the app opened. */
    static void scan(String text) {
        Intent camera = AppHost.lastExternal();
        assertEquals(CaptureActivity.class.getName(), camera.getComponent().getClassName());
        AppHost.answer(camera, Activity.RESULT_OK, new Intent().putExtra(CameraScan.SCAN_RESULT, text));
    }

    /** BackgroundService was started to log in to the class server with the user's name. */
    static void assertLogin(String user) {
        assertTrue(AppHost.runUntil(() -> AppHost.service(BackgroundService.class) != null, 5000));
        Intent i = AppHost.services.get(BackgroundService.class.getName()).getIntent();
        assertEquals("LOGIN", i.getStringExtra("action"));
        assertEquals(ips(), i.getStringArrayListExtra("ipList"));
        assertEquals(user, i.getStringExtra("username"));
        SharePreferenceUtils saved = SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(user, saved.getLoginUserName());
        assertEquals("123456", saved.getLoginUserPwd());
    }

    @Test
    public void fromPage() throws Exception {
        PlatformServer p = platform();
        login(p, "teacher1");
        MainActivity a = HomeTest.home(p);
        js(a, "startClass", "{no entry}");
        assertTrue(toast().contains("无效服务器地址"));
        js(a, "startClass", entry("1", "t1002", "c301"));
        assertTrue(toast().contains("请用同一个教师账号上课"));
        js(a, "startClass", entry("2", "t1001", "c301"));
        assertTrue(toast().contains("非互动课堂二维码"));
        AppHost.run(300);
        assertNull(AppHost.service(BackgroundService.class));

        js(a, "startClass", entry("1", "t1001", "c301"));
        assertLogin("teacher1");
    }

    @Test
    public void byScan() throws Exception {
        PlatformServer p = platform();
        login(p, "student1");
        HomeTest.home(p);
        // the student's floating tool is up (class over state); its "扫码上课" sends 7881
        assertTrue(AppHost.runUntil(() -> AppHost.service(StuAfterClassService.class) != null, 3000));
        HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.SCAN_START_CLASS);
        AppHost.step();
        scan(entry("1", "t1001", "c302"));
        assertTrue(toast().contains("非所在班级二维码"));

        HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.SCAN_START_CLASS);
        AppHost.step();
        scan(entry("1", "t1001", "c301"));
        assertLogin("student1");
    }

    @Test
    public void fromStudyInfo() throws Exception {
        PlatformServer p = platform();
        login(p, "teacher1");
        MainActivity a = HomeTest.home(p);
        // the teacher's floating tool "进入课堂" sends 7882: two lessons now, the teacher picks one
        HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.ENTER_CLASS);
        assertTrue(AppHost.runUntil(() -> find("三年级二班") != null, 8000));
        View item = find("三年级二班");
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertLogin("teacher1");
        assertEquals("st02", InterActionApi.id);
        // the page is told the lesson (bus event interactive_connect_status)
        android.webkit.WebView page = HomeTest.page(a);
        assertTrue(AppHost.runUntil(() -> "window.saveCurrentCourseId('st02');".equals(shadowOf(page).getLastEvaluatedJavascript()), 3000));
    }

    /** The view on screen that shows this text. */
    static View find(String text) {
        for (View root : AppHost.windows()) {
            View v = find(root, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View found = find(((ViewGroup) v).getChildAt(k), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
