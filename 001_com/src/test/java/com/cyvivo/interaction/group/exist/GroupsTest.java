package com.cyvivo.interaction.group.exist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.ClassTopic;
import com.cyvivo.interaction.edit.Board;
import com.cyvivo.interaction.global.InteractionApplication;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.ClassServer;

/** The class's groups: the PC regroups the class (84), the teacher's group picker offers the new groups and sends to their topics. */
public class GroupsTest extends Board {

    @Test
    public void regroupedClassIsSentToByGroup() throws Exception {
        ClassServer pc = teacherInClass("student1", "student3");
        // 张华 and 赵雪 now in a third group; the second is gone
        String groups = "{\"groupInfo\":[{\"groupId\":\"g1\",\"groupName\":\"第一组\",\"stuList\":[{\"user\":\"student1\",\"userName\":\"李明\"}]},"
                + "{\"groupId\":\"g3\",\"groupName\":\"第三组\",\"stuList\":[{\"user\":\"student2\",\"userName\":\"张华\"},{\"user\":\"student3\",\"userName\":\"赵雪\"}]}]}";
        JsonObject update = new JsonObject();
        update.addProperty("code", 84);
        update.addProperty("groupInfoForTea", groups);
        pc.publish("teacher1", update.toString());
        AppHost.runUntil(() -> InteractionApplication.sInstance.getGroupInfo().getGroupInfo().size() == 2, 5000);

        try (ClassTopic students = new ClassTopic(HOST, ClassServer.CLASS_TOPIC, "g1", "g3")) {
            menu(R.drawable.jony_menu_collect);
            click(R.id.tv_collect_group);
            RecyclerView list = find(R.id.rv_group_send);
            assertEquals(2, list.getChildCount());
            assertEquals("第三组", ((TextView) list.getChildAt(1).findViewById(R.id.tv_group_name)).getText().toString());
            list.getChildAt(1).findViewById(R.id.rl_group_send).performClick();
            click(R.id.all_send);
            JsonObject notice = students.await(35, 5000);
            assertEquals("g3", notice.get("topic").getAsString());
            assertEquals(28, notice.get("opr_state").getAsInt());
            assertNull(students.await(35, 1000));
        }

        // the assessment hall ranks the groups there are (even scores: by name, 第三 before 第一)
        menu(R.drawable.jony_menu_assess);
        find(R.id.rb_assess_group_hall).performClick();
        AppHost.step();
        RecyclerView hall = find(R.id.rv_hall);
        assertEquals(2, hall.getChildCount());
        assertEquals("第三组", ((TextView) hall.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }
}
