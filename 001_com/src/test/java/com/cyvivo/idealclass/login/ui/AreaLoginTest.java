package com.cyvivo.idealclass.login.ui;

import static com.cyvivo.idealclass.OldScreens.text;
import static com.cyvivo.idealclass.OldScreens.toasted;
import static com.cyvivo.idealclass.OldScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.peldetro.base.mod.LoginBean;
import com.peldetro.base.mod.ServerArrayItem;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.PlatformServer;

/**
 * Area login (older login screen): history of accounts, the area list of the older server, the inside/outside
 * address check, login up to the product check (never bought here), the empty-field and unreachable-server errors.
 */
public class AreaLoginTest extends AppTest {

    @Test
    public void areaListLoginEndsAtProductCheck() throws Exception {
        PlatformServer server = platform();
        // the area-list setting points at the older server's stand-in
        MMKVUtils.saveServerInfo(server.baseUrl() + "base_yy/admin/new_base/getServerInfo");
        // an account of an earlier login
        LoginBean earlier = new LoginBean();
        earlier.setUser("student1");
        earlier.setPwd("123456");
        ServerArrayItem area = new ServerArrayItem();
        area.setArea("旧地区");
        earlier.setServer(area);
        SharedUtils.saveLogin(earlier);

        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), IdealLoginActivity.class));
        AppHost.run(300);
        assertEquals("student1", text(R.id.login_user_auto));
        assertEquals("旧地区", text(R.id.login_area));
        // the history list: its only account deleted, the list closes and its arrow goes
        view(R.id.login_user_down).performClick();
        AppHost.run(400);
        ListView history = view(R.id.listView_select);
        assertEquals("student1", ((TextView) history.getChildAt(0).findViewById(R.id.itemText)).getText().toString());
        history.getChildAt(0).findViewById(R.id.itemImage).performClick();
        AppHost.step();
        assertTrue(SharedUtils.getLoginHistoryTable().isEmpty());
        assertEquals(View.GONE, view(R.id.login_user_down).getVisibility());

        // empty fields
        ((TextView) view(R.id.login_user_auto)).setText("");
        view(R.id.login_button).performClick();
        assertTrue(toasted("请输入账号"));
        ((TextView) view(R.id.login_user_auto)).setText("teacher1");
        ((TextView) view(R.id.login_pwd_auto)).setText("");
        view(R.id.login_button).performClick();
        assertTrue(toasted("请输入密码"));

        // the area list from the server; its area has an inside address that is not reachable from here
        view(R.id.login_area).performClick();
        assertTrue(AppHost.runUntil(() -> server.old.asked.contains("base_yy/admin/new_base/getServerInfo"), 3000));
        AppHost.run(300);
        tapLoop(0.5f);
        assertEquals("示范区", text(R.id.login_area));
        ((TextView) view(R.id.login_pwd_auto)).setText("123456");
        view(R.id.login_button).performClick();
        assertTrue(text(R.id.login_button).startsWith("登录中"));
        // the outside address is used once the inside one fails its check; the login passes, the product check not
        assertTrue(AppHost.runUntil(() -> toasted("产品未购买"), 20000));
        assertTrue(server.old.asked.contains("peldetro_yy/login/doLogin"));
        assertTrue(server.old.asked.contains("peldetro_yy/base/crm/getCrmInfoByPerson"));
        assertEquals("登录", text(R.id.login_button));
        assertEquals(IdealLoginActivity.class, AppHost.top().getClass());

        // "other": an address typed in by hand, here one where no server answers
        view(R.id.login_area).performClick();
        AppHost.run(300);
        tapLoop(1f);
        ((TextView) view(R.id.auto_inside_ip)).setText("127.0.0.1:1");
        view(R.id.finish).performClick();
        AppHost.step();
        assertEquals("其他", text(R.id.login_area));
        view(R.id.login_button).performClick();
        assertTrue(AppHost.runUntil(() -> toasted("登录失败，请检查账号和密码"), 20000));
        assertFalse(SharedUtils.getAccount()[0].length() > 0);
    }

    /** Taps the area wheel at this fraction of its height (0.5: the middle row). */
    private static void tapLoop(float at) {
        View loop = view(R.id.login_area_loop);
        float y = Math.min(loop.getHeight() - 1, loop.getHeight() * at);
        long t = SystemClock.uptimeMillis();
        loop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, loop.getWidth() / 2f, y, 0));
        loop.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, loop.getWidth() / 2f, y, 0));
        AppHost.run(400);
    }
}
