package com.cyvivo.interaction.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.service.Classroom;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Arrays;

import stubserver.ClassServer;

/** An objective question (16) as the class server sends it: the students answer on the question page. */
public class ObjectiveQuestionTest extends Classroom {

    @Test
    public void studentAnswersOnTheQuestionPage() throws Exception {
        ClassServer pc = student();
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":16,\"function\":1,\"subject\":1,\"way\":1,\"type\":2,\"num\":4,"
                + "\"qust\":\"q1.png\"}", R.id.web_view_core);
        assertEquals("普通作答", text(R.id.tv_quiz_top));
        assertTrue(AppHost.screen().contains("file:///android_asset/build/index.html#/showQue"));
        // the page loads its question, then the student taps A and C on it
        QuizJavascriptInterface page = QuizJavascriptInterface.getInstance();
        JsonObject q = JsonParser.parseString(page.getQuestionData()).getAsJsonObject();
        assertEquals("http://" + HOST + ":8080/download/q1.png", q.get("queContent").getAsString());
        page.clickOption("AC");
        click(R.id.cb_quiz_send);
        JsonObject answer = await(pc, 22, 5000);
        assertNotNull(answer);
        assertEquals("AC", answer.get("opts").getAsString());
        assertEquals("student1", answer.get("user").getAsString());
        assertEquals("李明", answer.get("name").getAsString());
        assertFalse(find(R.id.cb_quiz_send).isEnabled());

        // 61: the teacher ends the answering (the tip is hidden in a common question); 33: the question closes
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":61,\"common_type\":1}", 0);
        assertTrue(AppHost.runUntil(() -> "作答已结束".equals(hiddenText(R.id.tv_ask_tip)), 5000));
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":33,\"function\":1}", 0);
        assertTrue(AppHost.runUntil(() -> find(R.id.web_view_core) == null, 5000));
    }

    /** A student's answer (22) as the class server relays it to the teacher, with its time in seconds. */
    static String answer(String user, String name, String opts, double seconds) {
        return "{\"code\":22,\"function\":2,\"user\":\"" + user + "\",\"name\":\"" + name + "\",\"opts\":\"" + opts
                + "\",\"responseTime\":" + seconds + "}";
    }

    @Test
    public void teacherSeesAnswersChartAndHeroes() throws Exception {
        ClassServer pc = teacherInClass();
        send(pc, "teacher1", "{\"code\":16,\"function\":1,\"subject\":1,\"way\":1,\"type\":1,\"num\":4}",
                R.id.rv_tidy_options);
        assertEquals("作答进度：0/3", text(R.id.tv_progress));
        pc.publish("teacher1", answer("student1", "李明", "A", 3));
        pc.publish("teacher1", answer("student2", "张华", "B", 5));
        assertTrue(AppHost.runUntil(() -> "作答进度：2/3".equals(text(R.id.tv_progress)), 5000));
        click(R.id.ll_progress);
        assertEquals(Arrays.asList("李明", "张华"), texts(R.id.tv_submit_stu_name));
        assertEquals(Arrays.asList("赵雪"), texts(R.id.tv_not_submit_stu_name));
        back(R.id.rv_all_groups);

        // the correct answer is A; the chart lists who chose B, with the time
        tap(all(R.id.cb_tidy_option).get(0));
        JsonObject correct = await(pc, 62, 5000);
        assertNotNull(correct);
        assertEquals("A", correct.get("correctAnsr").getAsString());
        click(R.id.cb_statistical);
        tapBar(R.id.bar_chart, 1, 2);
        assertEquals("选择“B”的学生", text(R.id.txt_voter_choice));
        assertEquals(Arrays.asList("张华"), texts(R.id.tv_vote_stu_name));
        assertEquals(Arrays.asList("5.0s"), texts(R.id.tv_vote_stu_time));
        click(R.id.tv_close);

        // the teacher ends the answering; the PC hands back every answer with its time: the class heroes
        click(R.id.tv_end);
        JsonObject end = await(pc, 61, 5000);
        assertNotNull(end);
        assertEquals(1, end.get("common_type").getAsInt());
        pc.publish("teacher1", "{\"code\":61,\"common_type\":1,\"stuinfos\":[{\"name\":\"张华\",\"opts\":\"B\","
                + "\"timespan\":5},{\"name\":\"李明\",\"opts\":\"A\",\"timespan\":3}]}");
        AppHost.run(2500);
        click(R.id.cb_hero_list);
        assertEquals("李明", text(R.id.tv_first_name));
        assertEquals("3.0秒", text(R.id.tv_first_timespan));
        assertEquals("", hiddenText(R.id.tv_second_name));
        click(R.id.iv_like_1);
        JsonObject like = await(pc, 78, 5000);
        assertNotNull(like);
        JsonObject score = like.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("student1", score.get("user").getAsString());
        assertEquals(1, score.get("like").getAsInt());
    }
}
