package com.cyvivo.interaction.quiz.suzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.lee.StartClassTest;
import com.cyvivo.interaction.quiz.suzhou.data.QuizData;
import com.cyvivo.interaction.quiz.suzhou.ui.QuestionBigShowActivity;
import com.cyvivo.interaction.quiz.suzhou.ui.QuizWebViewActivity;
import com.cyvivo.interaction.quiz.suzhou.util.SelectQuestionUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldetro.base.suzhou.MMKVUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ClassServer;
import stubserver.PlatformServer;

/**
 * Select a paper: the selection page hands back the chosen paper, the teacher sends it to the class, to chosen students
 * or to groups; the part for the students is published as homework on the platform (after cancelling an earlier
 * publish), the question goes out and the quiz page opens.
 */
public class SelectPaperTest extends QuizPages {

    @Test
    public void selectAndSend() throws Exception {
        PlatformServer p = platform();
        ClassServer pc = inClass(p, "teacher1");
        pc.publish(ClassServer.SERVER_TOPIC, "{\"code\":0,\"user\":\"student1\"}");   // student1's tablet joins
        MMKVUtils.saveQuestionSelectionUrl("question/select.html");
        SelectQuestionUtils.openSelectQuestion(RuntimeEnvironment.getApplication(), MMKVUtils.getQuestionSelectionUrl());
        AppHost.step();
        Activity select = AppHost.top();
        assertEquals(p.baseUrl() + "question/select.html", url(select));
        StartClassTest.js(select, "setBigPaperDataFromHtml", paper(p, "b1", "selectQuestion"));
        String big = paper(p, "b1", "selectQuestion");

        // whole class, chosen students, groups: each time the big paper shows and its page builds the small one
        int[] buttons = {R.id.all_send, R.id.single_send, R.id.group_send};
        int[] picks = {0, R.id.assess_selectAll, R.id.rl_group_send};
        for (int k = 0; k < 3; k++) {
            if (k > 0) {
                AppHost.start(new Intent(RuntimeEnvironment.getApplication(), QuestionBigShowActivity.class).putExtra("data", big));
            }
            Activity show = AppHost.top();
            assertEquals(p.baseUrl() + "question/paper.html?testId=b1&type=android", url(show));
            String id = "s" + k;
            tap(buttons[k]);
            if (picks[k] != 0) {
                AppHost.run(500);
                tap(picks[k]);
                tap(R.id.all_send);
            }
            assertEquals("window.generateChildrenPaper();", lastJs(show));
            StartClassTest.js(show, "setSmallPaperDataFromHtml", paper(p, id, "selectQuestion"));

            JsonObject q = await(pc, 16, 5000);
            assertEquals(id, JsonParser.parseString(q.get("newurl").getAsString()).getAsJsonObject().get("testId").getAsString());
            assertTrue(q.get("newurl").getAsString().contains("type=pc"));
            JsonObject hw = JsonParser.parseString(p.homework().get(id)).getAsJsonObject();
            JsonObject list = hw.has("freeClassList") ? hw.getAsJsonArray("freeClassList").get(0).getAsJsonObject()
                    : hw.getAsJsonArray("teachClassList").get(0).getAsJsonObject();
            assertEquals("b01", list.get("schoolId").getAsString());
            JsonObject scope = list.getAsJsonObject("publishScope");
            if (k == 0) {
                assertEquals("c301", scope.getAsJsonArray("classList").get(0).getAsJsonObject().get("baseClassId").getAsString());
                assertEquals("false", q.get("isGroupSend").getAsString());
            } else if (k == 1) {
                assertEquals("s2001", scope.getAsJsonArray("examStudentList").get(0).getAsJsonObject().get("businessStudentId").getAsString());
                assertEquals("student1", q.getAsJsonArray("userList").get(0).getAsString());
            } else {
                assertEquals("g1", scope.getAsJsonArray("groupList").get(0).getAsJsonObject().get("baseGroupId").getAsString());
                assertEquals("g1", q.getAsJsonArray("sendGroupList").get(0).getAsString());
            }
            assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof QuizWebViewActivity, 3000));
            assertTrue(show.isFinishing());
            assertEquals(paper(p, id, "selectQuestion"), QuizData.getSmallPagerData());
        }
        assertTrue(select.isFinishing());
    }
}
