package com.cyvivo.idealclass.ui.activity;

import static com.cyvivo.idealclass.OldScreens.text;
import static com.cyvivo.idealclass.OldScreens.toasted;
import static com.cyvivo.idealclass.OldScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.OldScreens;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.lee.WebViewActivity;
import com.cyvivo.idealclass.logic.LocalBroadcastReceiver;
import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stubserver.PlatformServer;

/**
 * Native home of the older version (reached only behind the product check, so started by its intent with the user
 * that a passed login leaves): push messages with refresh, sign-in and points, head icon, white list, navigation grid,
 * eye-protection dialog, network warning bubble, update check with download, MD5 check and install.
 */
public class NativeHomeTest extends AppTest {

    @Test
    public void homeOfTheOlderServer() throws Exception {
        PlatformServer server = platform();
        UserBean user = OldScreens.user(server, "teacher1", "123456");
        String host = user.getHost();
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // the screen recorder's capture consent
        AppHost.answer(AppHost.lastExternal(), Activity.RESULT_OK, new Intent());
        RecyclerView msgs = view(R.id.lv_ppt_detail);
        assertTrue(AppHost.runUntil(() -> msgs.getAdapter().getItemCount() == 2 && "签到".equals(text(R.id.btn_sign_arrive)), 8000));
        assertEquals("王老师", text(R.id.tv_user_name));
        assertEquals("示范小学", text(R.id.tv_bureau));
        assertEquals(Arrays.asList("127.0.0.1", "peldetro_yy"), SharedUtils.getHtmlWhiteList());
        assertEquals(host + "/peldetro_yy/html/thumb/Material/av/av10001.png",
                BaseApplication.getInstance().getUserBean().getAvatar_file_id());
        AppHost.run(300);
        assertEquals("《分数的加减》待备课", ((TextView) msgs.getChildAt(0).findViewById(R.id.tv_content_title)).getText().toString());

        // pull to refresh (Robolectric does not run the spinner's animation that ends the pull: its listener is called)
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(view(R.id.swiperefreshlayout), "mListener").onRefresh();
        assertTrue(AppHost.runUntil(() -> toasted("任务提醒更新成功"), 5000));

        // sign in: the button turns to signed, the points follow
        view(R.id.btn_sign_arrive).performClick();
        assertTrue(AppHost.runUntil(() -> "已签到".equals(text(R.id.btn_sign_arrive)), 5000));
        assertTrue(AppHost.runUntil(() -> text(R.id.tv_activ_tip).startsWith("活跃度:5"), 5000));

        // navigation grid: the teacher's pages; a tile asks for its page in the web page screen
        RecyclerView grid = view(R.id.gv_navigation);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("备课", ((TextView) grid.getChildAt(0).findViewById(R.id.navigation_title)).getText().toString());
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(host + "/peldetro_yy/pro_integration/project/peldeTroClass/index.html#/prepareLesson",
                page.getStringExtra("url"));

        // network warning bubble: shown on a failed ping, hidden on a good one
        View bubble = view(R.id.main_scaling);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(LocalBroadcastReceiver.PING_ERROR));
        AppHost.run(100);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(LocalBroadcastReceiver.PING_SUCCESS));
        AppHost.run(100);
        assertEquals(View.INVISIBLE, bubble.getVisibility());

        // eye protection (the app may write the settings here)
        view(R.id.ccb_eyeshield_mode).performClick();
        AppHost.step();
        ((CheckBox) view(R.id.ccb_eye)).setChecked(true);
        assertTrue(SharedUtils.getEyeprotection());

        // update: the newer version of the server is downloaded, checked against its MD5 and installed
        assertEquals("有新版本了，来更新吧", text(R.id.textView2));
        view(R.id.tv_know).performClick();
        assertTrue(AppHost.runUntil(() -> AppHost.lastExternal() != null, 10000));
        assertEquals("application/vnd.android.package-archive", AppHost.lastExternal().getType());
        assertEquals("安装", text(R.id.tv_know));
        assertNotNull(AppHost.lastExternal().getData());
    }
}
