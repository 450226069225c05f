package com.cyvivo.interaction.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.ClassTopic;
import com.cyvivo.interaction.edit.Board;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.ClassServer;

/** Classroom assessment: the teacher's hall and grid (floating menu), the scores to the PC (78), the flash on the student's tablet (79). */
public class AssessTest extends Board {

    @Test
    public void teacherAssessesStudentsAndGroups() throws Exception {
        ClassServer pc = teacherInClass("student1", "student2");
        try (ClassTopic students = new ClassTopic(HOST, ClassServer.CLASS_TOPIC)) {
            // the PC's scores so far (78)
            pc.publish("teacher1", "{\"code\":78,\"type\":1,\"data\":[{\"user\":\"student2\",\"score\":4,\"like\":4}]}");
            AppHost.run(1000);
            menu(R.drawable.jony_menu_assess);
            RecyclerView hall = find(R.id.rv_hall);
            assertEquals("张华", text(hall.getChildAt(0), R.id.tv_name));
            assertEquals("4", text(hall.getChildAt(0), R.id.tv_score));

            // one like for 李明
            row("李明").findViewById(R.id.tv_like).performClick();
            JsonObject scores = await(pc, 78, 5000);
            assertEquals(1, bean(scores.getAsJsonArray("data"), "student1").get("like").getAsInt());
            JsonObject flash = students.await(79, 5000);
            assertEquals(0, flash.get("act").getAsInt());
            assertEquals("student1", flash.getAsJsonArray("users").get(0).getAsString());
            AppHost.run(300);
            assertEquals("李明", text(hall.getChildAt(1), R.id.tv_name));
            assertEquals("1", text(hall.getChildAt(1), R.id.tv_score));

            // 3 stars, a mark of 2, the gold medal and a comment; closing sends them
            row("李明").findViewById(R.id.tv_comments).performClick();
            AppHost.step();
            View stars = find(R.id.srb_star);
            tap(stars, stars.getWidth() * 0.5f);
            tab(R.id.rb_mark);
            click(R.id.cb_mark_two);
            tab(R.id.rb_medal);
            ((RecyclerView) find(R.id.rv_medal)).getChildAt(0).performClick();
            flash = students.await(79, 5000);
            assertEquals(2, flash.get("act").getAsInt());
            assertEquals(0, flash.get("medal").getAsInt());
            tab(R.id.rb_comments);
            ((RecyclerView) find(R.id.rv_comments)).getChildAt(1).performClick();
            click(R.id.tv_close);
            JsonObject one = bean(await(pc, 78, 5000).getAsJsonArray("data"), "student1");
            assertEquals(3, one.get("star").getAsInt());
            assertEquals(2, one.get("mark").getAsInt());
            assertEquals("0", one.get("medalStr").getAsString());
            assertEquals("1", one.get("commentStr").getAsString());
            assertEquals(1 + 3 + 2 + 1, one.get("score").getAsInt());

            // both groups alerted at once: the groups and their members lose a point
            click(R.id.rb_assess_group);
            tab(R.id.cb_multi_choose);
            click(R.id.assess_selectAll);
            click(R.id.iv_multi_alert);
            scores = await(pc, 78, 5000);
            assertEquals(2, scores.get("type").getAsInt());
            assertEquals(-1, bean(scores.getAsJsonArray("groupData"), "g2").get("score").getAsInt());
            assertEquals(3, bean(scores.getAsJsonArray("data"), "student2").get("score").getAsInt());
            flash = students.await(79, 5000);
            assertEquals(1, flash.get("act").getAsInt());
            assertEquals(2, flash.getAsJsonArray("groups").size());
            AppHost.run(300);
            assertEquals("-1", text(((RecyclerView) find(R.id.rv_hall)).getChildAt(0), R.id.tv_score));
        }
    }

    @Test
    public void studentSeesLikeAlertAndMedal() throws Exception {
        ClassServer pc = studentInClass();
        AppHost.run(500);   // subscribed to the class topic
        // frames come as the clock goes (the medal's 1.5 s glow would otherwise run out within one step)
        ShadowChoreographer.setPaused(true);
        // a medal for the student's group: the medal with its glow and +1
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":79,\"act\":2,\"medal\":1,\"type\":2,\"groups\":[\"g1\"]}");
        assertTrue(AppHost.screen(), AppHost.runUntil(() -> find(R.id.iv_content) != null, 5000));
        assertEquals(View.VISIBLE, find(R.id.iv_plus).getVisibility());
        // it goes by itself; a like for another student does not show
        assertTrue(AppHost.runUntil(() -> find(R.id.iv_content) == null, 3000));
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":79,\"act\":0,\"type\":1,\"users\":[\"student2\"]}");
        AppHost.run(1000);
        assertEquals(null, find(R.id.iv_content));
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":79,\"act\":1,\"type\":1,\"users\":[\"student1\"]}");
        assertTrue(AppHost.runUntil(() -> find(R.id.iv_content) != null, 5000));
        assertEquals(null, find(R.id.iv_plus));
    }

    /** The row of the grid that shows this student or group. */
    private static View row(String name) {
        RecyclerView list = find(R.id.rv_stu_list);
        for (int k = 0; k < list.getChildCount(); k++) {
            if (name.equals(text(list.getChildAt(k), R.id.tv_name))) {
                return list.getChildAt(k);
            }
        }
        throw new AssertionError("no row " + name + "\n" + AppHost.screen());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static JsonObject bean(JsonArray data, String user) {
        for (JsonElement e : data) {
            if (user.equals(e.getAsJsonObject().get("user").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + user + " in " + data);
    }

    /** A tab or a switch (no click listener of its own). */
    private static void tab(int id) {
        find(id).performClick();
        AppHost.step();
    }

    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
        AppHost.step();
    }
}
