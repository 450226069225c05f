package com.cyvivo.interaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.model.RequestSplitScr;
import com.cyvivo.interaction.ui.suspend.SuspendedView;
import com.cyvivo.interaction.util.JsonUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ClassServer;

/** The teacher's student list (学生推屏): who is online and offline, as students come and go; a tap pushes a screen. */
public class StudentListTest extends Tools {

    @Test
    public void listFollowsTheClass() throws Exception {
        ClassServer pc = teacher();
        overlay(SuspendedView.class);
        // the PC's screen layout (53, as MqttUtils.sendSplitScreen words it): a push asks for that layout
        pc.publish("teacher1", new JsonUtils<RequestSplitScr>().parse(new RequestSplitScr(4)));
        menu(R.drawable.jony_menu_push);
        assertTrue(AppHost.runUntil(() -> find(R.id.gv_students) != null, 5000));
        assertEquals("在线学生人数：0/3", count());
        assertEquals(Arrays.asList("李明", "张华", "赵雪"), names());

        // student2 comes online (the class server tells the teacher): first in the list, in blue
        pc.publish(ClassServer.SERVER_TOPIC, "{\"code\":0,\"user\":\"student2\"}");
        assertTrue(AppHost.runUntil(() -> "在线学生人数：1/3".equals(count()), 5000));
        assertEquals(Arrays.asList("张华", "李明", "赵雪"), names());
        int blue = RuntimeEnvironment.getApplication().getResources().getColor(R.color.new_btn_bg_blue);
        assertEquals(blue, ((ColorDrawable) name(0).getBackground()).getColor());
        assertTrue(blue != ((ColorDrawable) name(1).getBackground()).getColor());

        // a tap on an online student puts its screen on the PC's big screen
        ((GridView) find(R.id.gv_students)).getChildAt(0).performClick();
        JsonObject push = await(pc, 54, 5000);
        assertNotNull(push);
        assertEquals("student2", push.get("user").getAsString());
        assertEquals(1, push.get("on").getAsInt());
        assertEquals(4, push.get("splitNum").getAsInt());

        // student2 leaves: offline again
        pc.publish(ClassServer.SERVER_TOPIC, "{\"code\":31,\"user\":\"student2\"}");
        assertTrue(AppHost.runUntil(() -> "在线学生人数：0/3".equals(count()), 5000));
        assertEquals(Arrays.asList("李明", "赵雪", "张华"), names());
    }

    private static String count() {
        return ((TextView) find(R.id.tv_stu_num)).getText().toString();
    }

    private static TextView name(int row) {
        return ((GridView) find(R.id.gv_students)).getChildAt(row).findViewById(R.id.tv_name);
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (int k = 0; k < ((GridView) find(R.id.gv_students)).getChildCount(); k++) {
            names.add(name(k).getText().toString());
        }
        return names;
    }
}
