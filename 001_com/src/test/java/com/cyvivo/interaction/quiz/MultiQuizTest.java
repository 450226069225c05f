package com.cyvivo.interaction.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.service.Classroom;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import stubserver.ClassServer;

/** A multi-question quiz on the teacher's tablet (QuizTchrMultiDialog): who handed in, stop collecting, statistics (64). */
public class MultiQuizTest extends Classroom {

    @Test
    public void teacherCollectsAndShowsTheStatistics() throws Exception {
        ClassServer pc = teacherInClass();
        send(pc, "teacher1", "{\"code\":16,\"function\":2,\"subject\":3,\"url\":\"http://" + HOST + ":8080/download/paper.html\","
                + "\"multipleNum\":3,\"zy_id\":\"z1\",\"class_id\":\"c301\"}", R.id.btn_collect_answer);
        assertEquals("作答进度：0/3", text(R.id.tv_progress));
        pc.publish("teacher1", "{\"code\":22,\"function\":2,\"user\":\"student1\",\"name\":\"李明\",\"opts\":\"\",\"responseTime\":40,"
                + "\"multi_answers\":{\"stu_time\":40,\"stu_answers\":[{\"question_id_char\":\"q1\",\"stu_answer\":\"A\"}]}}");
        assertTrue(AppHost.runUntil(() -> "作答进度：1/3".equals(text(R.id.tv_progress)), 5000));
        click(R.id.ll_progress);
        assertEquals(Arrays.asList("李明"), texts(R.id.tv_submit_stu_name));
        assertEquals(Arrays.asList("张华", "赵雪"), texts(R.id.tv_not_submit_stu_name));
        assertEquals(Arrays.asList("已提交（1人）"), texts(R.id.tv_already_submit));
        back(R.id.tv_already_submit);
        // a page number past int's range only shows the range prompt
        ((EditText) find(R.id.et_which_page)).setText("99999999999");
        click(R.id.tv_turn_to);
        assertTrue(AppHost.screen().contains("请输入1到3之间的题号"));

        // stop collecting: the students hand in (61, type 5), then the PC sends the statistics
        click(R.id.btn_collect_answer);
        JsonObject stop = await(pc, 61, 5000);
        assertNotNull(stop);
        assertEquals(5, stop.get("common_type").getAsInt());
        pc.publish("teacher1", "{\"code\":61,\"common_type\":5}");
        String data = "{\"q1\":{\"A\":1}}";
        JsonObject stats = new JsonObject();
        stats.addProperty("code", 64);
        stats.addProperty("statisticsData", data);
        send(pc, "teacher1", stats.toString(), R.id.web_statics_view);
        assertTrue(AppHost.screen().contains("file:///android_asset/build/index.html#/reportQue"));
        assertEquals(data, QuizJavascriptInterface.getInstance().GetManageAnwsInfo());
    }
}
