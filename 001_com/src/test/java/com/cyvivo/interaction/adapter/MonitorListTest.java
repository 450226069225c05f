package com.cyvivo.interaction.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.ui.suspend.IconData;
import com.cyvivo.pushscreen.ScreenTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ClassServer;

/**
 * The teacher's monitor list: the floating menu's monitor item lists the students online (StuMonitorAdapter); tapping
 * one asks that student's tablet for its screen (50) and opens the receive window; closing it ends the monitoring (77).
 */
public class MonitorListTest extends ScreenTest {

    @Test
    public void teacherTapsStudentToMonitor() throws Exception {
        inClass("teacher1");
        ClassServer pc = classServer();
        // student1's tablet joins the class
        pc.publish(ClassServer.SERVER_TOPIC, "{\"code\":0,\"user\":\"student1\"}");
        assertTrue(AppHost.runUntil(() -> InteractionApplication.sInstance.getStudentList().size() == 1, 10000));
        pc.listen("student1");

        View menu = find(R.id.menu_out);
        menu.performClick();
        AppHost.run(500);
        GridView items = find(R.id.menu_grid);
        for (int k = 0; k < items.getCount(); k++) {
            if (((IconData) items.getItemAtPosition(k)).getDrawId() == R.drawable.jony_menu_monitor) {
                items.performItemClick(items.getChildAt(k), k, k);
            }
        }
        AppHost.step();
        GridView students = find(R.id.gv_students);
        TextView li = students.getChildAt(0).findViewById(R.id.tv_student);
        assertEquals("李明", li.getText().toString());
        li.performClick();
        assertEquals(50, await(pc, 50, 10000).get("code").getAsInt());
        assertTrue(AppHost.runUntil(() -> AppHost.screen().contains("正在观看李明的屏幕"), 5000));

        Button close = button(RuntimeEnvironment.getApplication().getString(R.string.close));
        close.performClick();
        assertEquals(77, await(pc, 77, 10000).get("code").getAsInt());
        assertTrue(AppHost.runUntil(() -> !AppHost.screen().contains("正在观看李明的屏幕"), 5000));
        assertTrue(InteractionApplication.sInstance.getListMonitoringUser().isEmpty());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(int id) {
        for (View root : AppHost.windows()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return (T) v;
            }
        }
        throw new AssertionError("no view " + id + "\n" + AppHost.screen());
    }

    private static Button button(String text) {
        for (View root : AppHost.windows()) {
            for (View v : root.getTouchables()) {
                if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                    return (Button) v;
                }
            }
        }
        throw new AssertionError("no button " + text);
    }
}
