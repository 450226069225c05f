package com.cyvivo.interaction.ui.suspend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.ui.Tools;

import org.junit.Test;

public class TeacherMenuTest extends Tools {

    @Test
    public void beforeClass() throws Exception {
        home("teacher1");
        AfterClassSuspendedView tool = overlay(AfterClassSuspendedView.class);
        assertTrue(AppHost.runUntil(tool::isShowTag, 3000));
        int collapsed = width(tool);
        System.out.println("SCREEN " + AppHost.screen());
        click(R.id.menu_out);
        AppHost.run(400);
        assertFalse(tool.isShowTag());
        System.out.println("WIDTH " + collapsed + " -> " + width(tool));
        ListView list = tool.findViewById(R.id.menu_list);
        assertEquals(5, list.getCount());
        item(list, 1);
        System.out.println("EXT " + AppHost.lastExternal());
        item(list, 2);
        System.out.println("TOP " + AppHost.top());
        item(list, 4);
        System.out.println("SCREEN " + AppHost.screen());
        item(list, 0);
        AppHost.run(2000);
        System.out.println("SCREEN " + AppHost.screen());
    }

    @Test
    public void inClass() throws Exception {
        stubserver.ClassServer pc = teacherInClass("student1");
        SuspendedView tool = overlay(SuspendedView.class);
        AppHost.run(300);
        System.out.println("TAG " + tool.isShowTag() + " " + width(tool));
        click(R.id.menu_out);
        AppHost.run(400);
        System.out.println("TAG " + tool.isShowTag() + " " + width(tool));
        int[] icons = {R.drawable.jony_menu_listen, R.drawable.jony_menu_push, R.drawable.jony_menu_monitor,
                R.drawable.jony_menu_question, R.drawable.jony_menu_vote, R.drawable.jony_menu_share,
                R.drawable.jony_menu_collect, R.drawable.jony_menu_random, R.drawable.jony_menu_assess,
                R.drawable.jony_menu_group, R.drawable.jony_menu_whiteboard, R.drawable.jony_menu_paint};
        for (int icon : icons) {
            menu(icon);
            AppHost.run(1000);
            System.out.println("ITEM " + getResources().getResourceEntryName(icon) + "\n" + AppHost.screen());
            for (android.view.View w : AppHost.windows()) {
                if (!(w instanceof SuspendedView) && w.getContext() != AppHost.top()) {
                    // leave it
                }
            }
            for (android.view.View w : AppHost.windows()) {
                if (!(w instanceof SuspendedView)) {
                    w.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    w.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                }
            }
            AppHost.run(300);
        }
    }

    private static android.content.res.Resources getResources() {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources();
    }
}
