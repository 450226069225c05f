package com.cyvivo.interaction.ui.suspend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ListView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.ui.Tools;
import com.cyvivo.interaction.whiteboard.ui.WhiteBoardActivity;
import com.king.zxing.CaptureActivity;
import com.peldetro.base.suzhou.MMKVUtils;

import org.junit.Test;

/** The teacher's floating menu before class (AfterClassToolService); InClassMenuTest has the one in class. */
public class TeacherMenuTest extends Tools {

    @Test
    public void beforeClass() throws Exception {
        MMKVUtils.saveWhiteBoardUrl("whiteboard/index.html");   // as the login screen keeps it
        home("teacher1");
        AfterClassSuspendedView tool = overlay(AfterClassSuspendedView.class);
        // over the screen on the right edge, folded to its handle; a tap on the handle unfolds the menu
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, ((WindowManager.LayoutParams) tool.getLayoutParams()).gravity);
        assertTrue(AppHost.runUntil(tool::isShowTag, 3000));
        int handle = width(tool);
        unfold(tool);
        assertTrue(width(tool) > handle);
        ListView menu = tool.findViewById(R.id.menu_list);
        assertEquals(5, menu.getCount());

        // 扫码上课 (7881): the home screen opens the scanner; 进入课堂 (7882): it asks the platform for the lessons
        item(menu, 1);
        assertEquals(CaptureActivity.class.getName(), AppHost.lastExternal().getComponent().getClassName());
        item(menu, 0);
        assertTrue(AppHost.runUntil(() -> AppHost.screen().contains("三年级二班"), 8000));
        // 屏幕画笔 opens the screen paint (ScreenPaintTest draws on it) and folds the menu; 白板 opens the whiteboard
        item(menu, 4);
        assertNotNull(find(R.id.screen_paint_view));
        assertTrue(AppHost.runUntil(tool::isShowTag, 2000));
        unfold(tool);
        item(menu, 2);
        assertTrue(AppHost.top() instanceof WhiteBoardActivity);
        assertTrue(AppHost.runUntil(tool::isShowTag, 2000));
    }

    private static void unfold(AfterClassSuspendedView tool) {
        click(R.id.menu_out);
        assertTrue(AppHost.runUntil(() -> !tool.isShowTag(), 2000));
    }
}
