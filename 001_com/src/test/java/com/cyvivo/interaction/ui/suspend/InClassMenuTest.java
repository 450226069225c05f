package com.cyvivo.interaction.ui.suspend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.ui.Tools;
import com.cyvivo.interaction.util.DialogUtils;
import com.cyvivo.interaction.whiteboard.ui.WhiteBoardActivity;
import com.google.gson.JsonObject;
import com.peldetro.base.suzhou.MMKVUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ClassServer;

/** The teacher's floating menu in class (BackgroundService): each item does what the service maps it to. */
public class InClassMenuTest extends Tools {

    @Test
    public void everyItemDoesItsJob() throws Exception {
        MMKVUtils.saveWhiteBoardUrl("whiteboard/index.html");
        ClassServer pc = teacher("student1");
        SuspendedView tool = overlay(SuspendedView.class);
        assertNull(AppHost.service(AfterClassToolService.class));   // the after-class tool made way
        assertTrue(AppHost.runUntil(tool::isShowTag, 3000));
        unfold(tool);

        // 专心听讲: the class is told (12), and the item now offers to cancel it
        menu(R.drawable.jony_menu_listen);
        JsonObject listen = await(pc, 12, 5000);
        assertNotNull(listen);
        assertEquals(1, listen.get("act").getAsInt());
        assertTrue(AppHost.screen().contains(RuntimeEnvironment.getApplication().getString(R.string.cancle_listen)));

        // every other item opens its screen (a view of it): each is closed before the next
        int[][] opens = {{R.drawable.jony_menu_push, R.id.tv_stu_num}, {R.drawable.jony_menu_monitor, R.id.tv_student},
                {R.drawable.jony_menu_question, R.id.rg_way}, {R.drawable.jony_menu_vote, R.id.et_vote_title},
                {R.drawable.jony_menu_share, R.id.showPictureList}, {R.drawable.jony_menu_collect, R.id.tv_collect_all},
                {R.drawable.jony_menu_random, R.id.rl_random_type}, {R.drawable.jony_menu_assess, R.id.rg_assess_mode},
                {R.drawable.jony_menu_group, R.id.iv_plus_group}};
        for (int[] o : opens) {
            menu(o[0]);
            assertTrue(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(o[0]),
                    AppHost.runUntil(() -> find(o[1]) != null, 5000));
            DialogUtils.getInstance().clearAll(RuntimeEnvironment.getApplication(), false);
            assertTrue(AppHost.runUntil(() -> find(o[1]) == null, 3000));
        }
        // 隐藏互动 hides the running interaction (sharing pictures); a second tap brings it back
        menu(R.drawable.jony_menu_share);
        assertTrue(AppHost.runUntil(() -> find(R.id.showPictureList) != null, 5000));
        menu(R.drawable.jony_menu_hide);
        assertTrue(AppHost.runUntil(() -> find(R.id.showPictureList) == null, 3000));
        menu(R.drawable.jony_menu_hide);
        assertTrue(AppHost.runUntil(() -> find(R.id.showPictureList) != null, 3000));
        DialogUtils.getInstance().clearAll(RuntimeEnvironment.getApplication(), false);

        menu(R.drawable.jony_menu_paint);
        assertTrue(AppHost.runUntil(() -> find(R.id.screen_paint_view) != null, 3000));
        menu(R.drawable.jony_menu_whiteboard);
        assertTrue(AppHost.top() instanceof WhiteBoardActivity);
        // 屏幕广播: the class learns that the teacher's screen is broadcast (49); while it is, a capture is refused (so it comes last)
        menu(R.drawable.jony_menu_broadcast);
        JsonObject broadcast = await(pc, 49, 5000);
        assertNotNull(broadcast);
        assertEquals(1, broadcast.get("act").getAsInt());
    }

    private static void unfold(SuspendedView tool) {
        click(R.id.menu_out);
        assertTrue(AppHost.runUntil(() -> !tool.isShowTag(), 2000));
    }
}
