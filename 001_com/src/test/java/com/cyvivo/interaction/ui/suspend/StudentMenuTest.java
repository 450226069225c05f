package com.cyvivo.interaction.ui.suspend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.ui.Tools;
import com.cyvivo.interaction.whiteboard.ui.AnswerWhiteBoardActivity;
import com.king.zxing.CaptureActivity;
import com.peldetro.base.suzhou.MMKVUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The student's floating menu (StuAfterClassService): after class it scans or enters the class, in class it says so. */
public class StudentMenuTest extends Tools {

    @Test
    public void studentMenu() throws Exception {
        classServer();
        daemon(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));
        MMKVUtils.saveWhiteBoardUrl("whiteboard/index.html");
        home("student1");
        StuSuspendedView tool = overlay(StuSuspendedView.class);
        assertTrue(AppHost.runUntil(tool::isShowTag, 3000));
        unfold(tool);
        ListView menu = tool.findViewById(R.id.menu_list);
        assertEquals(5, menu.getCount());

        // 扫码上课 (7881): the scanner; 白板: the student's whiteboard
        item(menu, 1);
        assertEquals(CaptureActivity.class.getName(), AppHost.lastExternal().getComponent().getClassName());
        item(menu, 2);
        assertTrue(AppHost.top() instanceof AnswerWhiteBoardActivity);
        AppHost.top().finish();
        AppHost.step();
        // 截图: the picture to crop; back asks, "确定" closes it
        item(menu, 3);
        assertTrue(AppHost.runUntil(() -> find(R.id.cv_crop) != null, 5000));
        click(R.id.tv_close);
        click(R.id.btn_confirm);
        assertNull(find(R.id.cv_crop));
        // 屏幕画笔: the student's screen paint, without capture; the menu folds
        unfold(tool);
        item(menu, 4);
        assertNotNull(find(R.id.screen_paint_view));
        assertFalse(find(R.id.sb_choose_color).getRootView().findViewById(R.id.tvp_capture).isShown());
        assertTrue(tool.isShowTag());
        back();

        // 进入课堂 (7882): the home screen finds the class's lesson and joins it: the menu turns to the in-class one
        item(menu, 0);
        assertTrue(AppHost.runUntil(tool::isInClass, 15000));
        assertNotNull(InteractionApplication.sInstance.getStudent());
        assertEquals(4, menu.getCount());
        item(menu, 0);
        assertTrue(AppHost.screen().contains(RuntimeEnvironment.getApplication().getString(R.string.stu_click_having_class)));
        item(menu, 3);
        assertNotNull(find(R.id.screen_paint_view));
    }

    private static void unfold(StuSuspendedView tool) {
        click(R.id.menu_out);
        assertTrue(AppHost.runUntil(() -> !tool.isShowTag(), 2000));
    }

    /** The back key on the topmost window. */
    private static void back() {
        java.util.List<View> windows = AppHost.windows();
        View top = windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        AppHost.step();
        assertNull(find(R.id.screen_paint_view));
    }
}
