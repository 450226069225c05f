package com.cyvivo.interaction.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.ClassTopic;
import com.cyvivo.interaction.edit.Board;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import stubserver.ClassServer;

/** The teacher's random pick from the floating menu: the picks go to the PC (82) and can be assessed. */
public class RandomPickTest extends Board {

    @Test
    public void picksOnlineStudentsGroupsAndOnePerGroup() throws Exception {
        ClassServer pc = teacherInClass("student1", "student3");
        try (ClassTopic students = new ClassTopic(HOST, ClassServer.CLASS_TOPIC)) {
            menu(R.drawable.jony_menu_random);
            choose(R.id.tv_random_range, "在线学生");
            choose(R.id.tv_random_num, "2");
            // the names run while the draw lasts
            click(R.id.btn_start_select);
            TextView name = find(R.id.tv_select_name);
            Set<String> shown = new HashSet<>();
            AppHost.runUntil(() -> shown.add(name.getText().toString()) && shown.size() > 2, 3000);
            click(R.id.btn_start_select);
            JsonObject picked = await(pc, 82, 5000);
            assertNotNull(AppHost.screen(), picked);
            assertEquals(1, picked.get("type").getAsInt());
            assertEquals(set("student1", "student3"), ids(picked.getAsJsonArray("list")));

            // both picked, liked at once: scores to the PC, the flash to the students
            click(R.id.assess_selectAll);
            click(R.id.iv_like);
            JsonObject scores = await(pc, 78, 5000);
            assertEquals(1, scores.get("type").getAsInt());
            assertEquals(2, scores.getAsJsonArray("data").size());
            assertEquals(1, scores.getAsJsonArray("data").get(0).getAsJsonObject().get("like").getAsInt());
            JsonObject flash = students.await(79, 5000);
            assertEquals(0, flash.get("act").getAsInt());
            assertEquals(2, flash.getAsJsonArray("users").size());

            choose(R.id.tv_random_type, "随机抽小组");
            click(R.id.btn_start_select);
            AppHost.run(500);
            click(R.id.btn_start_select);
            picked = await(pc, 82, 5000);
            assertEquals(2, picked.get("type").getAsInt());
            assertTrue(set("g1", "g2").containsAll(ids(picked.getAsJsonArray("list"))));

            choose(R.id.tv_random_type, "每组抽一人");
            click(R.id.btn_start_select);
            AppHost.run(500);
            click(R.id.btn_start_select);
            picked = await(pc, 82, 5000);
            assertEquals(3, picked.get("type").getAsInt());
            assertEquals(2, picked.getAsJsonArray("list").size());
            // one of the first group, the online student of the second
            assertTrue(ids(picked.getAsJsonArray("list")).contains("student3"));
        }
    }

    /** Opens the popup of a setting and taps the option. */
    private static void choose(int setting, String option) {
        click(setting);
        for (View root : AppHost.windows()) {
            TextView tv = option(root, option);
            if (tv != null) {
                tv.performClick();
                AppHost.step();
                return;
            }
        }
        throw new AssertionError("no option " + option + "\n" + AppHost.screen());
    }

    private static TextView option(View v, String text) {
        if (v.getId() == R.id.tv_opt_num && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) v).getChildCount(); k++) {
                TextView tv = option(((android.view.ViewGroup) v).getChildAt(k), text);
                if (tv != null) {
                    return tv;
                }
            }
        }
        return null;
    }

    private static Set<String> ids(JsonArray list) {
        Set<String> ids = new HashSet<>();
        for (JsonElement e : list) {
            ids.add(e.getAsJsonObject().get("baseId").getAsString());
        }
        return ids;
    }

    private static Set<String> set(String... s) {
        return new HashSet<>(java.util.Arrays.asList(s));
    }
}
