package com.cyvivo.interaction.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.global.InteractionApplication;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import stubserver.ClassServer;

/** A vote (13 start, 15 a student's vote, 14 end): the students vote within its rules, the teacher sees the votes. */
public class VoteTest extends Classroom {

    @Test
    public void studentVotesWithinTheRules() throws Exception {
        ClassServer pc = student();
        String vote = "{\"code\":13,\"vote\":\"最喜欢的水果\",\"cdt\":1,\"lmt\":2,\"opts\":[{\"opt\":\"A\",\"content\":\"苹果\"},"
                + "{\"opt\":\"B\",\"content\":\"香蕉\"},{\"opt\":\"C\",\"content\":\"橙子\"}]}";
        send(pc, ClassServer.CLASS_TOPIC, vote, R.id.rv_vote_options);
        assertEquals("最喜欢的水果", text(R.id.tv_vote_title));
        assertEquals("投票要求：至多选2项", text(R.id.tv_vote_tip));
        assertEquals(Arrays.asList("苹果", "香蕉", "橙子"), texts(R.id.cb_option));
        // at most two: the third pick is refused
        tap(all(R.id.cb_option).get(0));
        tap(all(R.id.cb_option).get(2));
        tap(all(R.id.cb_option).get(1));
        assertFalse(((CheckBox) all(R.id.cb_option).get(1)).isChecked());
        click(R.id.tv_submit);
        JsonObject voted = await(pc, 15, 5000);
        assertNotNull(voted);
        assertEquals("[\"苹果\",\"橙子\"]", voted.get("voted").toString());
        assertEquals("student1", voted.get("user").getAsString());
        assertEquals("李明", voted.get("name").getAsString());
        assertTrue(AppHost.runUntil(() -> find(R.id.rv_vote_options) == null, 3000));

        // the next vote ends (14) before this student votes: it closes
        send(pc, ClassServer.CLASS_TOPIC, vote, R.id.rv_vote_options);
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":14}", 0);
        assertTrue(AppHost.runUntil(() -> find(R.id.rv_vote_options) == null, 5000));
    }

    @Test
    public void teacherSeesWhoVotedForWhat() throws Exception {
        ClassServer pc = teacherInClass();
        pc.publish(ClassServer.SERVER_TOPIC, "{\"code\":0,\"user\":\"student1\"}");
        pc.publish(ClassServer.SERVER_TOPIC, "{\"code\":0,\"user\":\"student2\"}");
        assertTrue(AppHost.runUntil(() -> InteractionApplication.sInstance.getStudentList().size() == 2, 5000));
        menu(R.drawable.jony_menu_vote);
        // letters A-D, at most two each
        assertEquals(Arrays.asList("A", "B", "C", "D"), texts(R.id.et_option_content));
        click(R.id.tv_vote_num);
        tapRow(R.id.gv_all_options, 1);
        click(R.id.tv_vote_condition);
        click(R.id.tv_less);
        click(R.id.btn_send);
        JsonObject start = await(pc, 13, 5000);
        assertNotNull(start);
        assertEquals(2, start.get("lmt").getAsInt());
        assertEquals(1, start.get("cdt").getAsInt());
        assertEquals(4, start.getAsJsonArray("opts").size());
        assertEquals("D", start.getAsJsonArray("opts").get(3).getAsJsonObject().get("content").getAsString());
        assertEquals("课堂投票柱状统计图", text(R.id.chart_name));

        // the students' votes, as the class server relays them
        pc.publish("teacher1", "{\"code\":15,\"name\":\"李明\",\"user\":\"student1\",\"voted\":[\"A\",\"C\"]}");
        pc.publish("teacher1", "{\"code\":15,\"name\":\"张华\",\"user\":\"student2\",\"voted\":[\"A\"]}");
        assertTrue(AppHost.runUntil(() -> "2".equals(text(R.id.tv_count)), 5000));
        tapBar(R.id.bar_chart, 0, 4);
        assertEquals("选择“A”的学生", text(R.id.txt_voter_choice));
        assertEquals(Arrays.asList("李明", "张华"), texts(R.id.tv_vote_stu_name));
        click(R.id.tv_close);
        tapBar(R.id.bar_chart, 2, 4);
        assertEquals(Arrays.asList("李明"), texts(R.id.tv_vote_stu_name));
        click(R.id.tv_close);

        // the teacher leaves the chart: the vote ends everywhere
        back(R.id.chart_name);
        assertNotNull(await(pc, 14, 5000));
        assertTrue(find(R.id.chart_name) == null);
    }
}
