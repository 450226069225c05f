package com.cyvivo.interaction.quiz.suzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.lee.StartClassTest;
import com.cyvivo.interaction.quiz.suzhou.data.QuizData;
import com.cyvivo.interaction.quiz.suzhou.ui.QuizWebViewActivity;
import com.cyvivo.interaction.quiz.suzhou.ui.StatisticalActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ClassServer;
import stubserver.PlatformServer;

/** The quiz page of a sent paper: the teacher ends answering (61) or closes the question (33); a student's page submits. */
public class QuizPageTest extends QuizPages {

    /** The quiz page opens as the paper screen opens it, with the papers kept in QuizData. */
    private static Activity quiz(PlatformServer p, String source) {
        QuizData.setBigPagerData(paper(p, "b1", source));
        QuizData.setSmallPagerData(paper(p, "s1", source));
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), QuizWebViewActivity.class));
        AppHost.run(1600);   // the end button waits 1.5 s
        return AppHost.top();
    }

    @Test
    public void teacherEndsOrCloses() throws Exception {
        PlatformServer p = platform();
        ClassServer pc = inClass(p, "teacher1");
        Activity a = quiz(p, "selectQuestion");
        assertEquals(p.baseUrl() + "question/paper.html?testId=s1&type=android", url(a));
        StartClassTest.js(a, "finishQuizWebView");   // closes students' pages only
        assertFalse(a.isFinishing());
        tap(R.id.endCommonAnsr);
        JsonObject end = await(pc, 61, 5000);
        assertEquals(6, end.get("common_type").getAsInt());
        // the PC tells the class and the teacher: after the answers come in, the statistics page
        pc.publish("teacher1", end.toString());
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof StatisticalActivity, 10000));
        Activity s = AppHost.top();
        assertTrue(a.isFinishing());
        assertEquals(p.baseUrl() + "question/statistics.html?testId=s1&type=android", url(s));
        assertEquals(s.getString(R.string.select_question), ((TextView) s.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, s.findViewById(R.id.continue_select).getVisibility());

        // a quiz (not chosen from the paper list) ends with 7; closing it ends the question for the class and the PC
        Activity b = quiz(p, "");
        tap(R.id.endCommonAnsr);
        assertEquals(7, await(pc, 61, 5000).get("common_type").getAsInt());
        tap(R.id.close_button);
        assertEquals(2, await(pc, 33, 5000).get("function").getAsInt());
        assertTrue(b.isFinishing());
        assertEquals("", QuizData.getSmallPagerData());
    }

    @Test
    public void studentSubmits() throws Exception {
        PlatformServer p = platform();
        ClassServer pc = inClass(p, "student1");
        JsonObject q = new JsonObject();
        q.addProperty("code", 16);
        q.addProperty("function", 2);
        q.addProperty("subject", 3);
        q.addProperty("url", paper(p, "b1", "selectQuestion").replace("type=android", "type=pc"));
        q.addProperty("newurl", paper(p, "s1", "selectQuestion").replace("type=android", "type=pc"));
        pc.publish(ClassServer.CLASS_TOPIC, q.toString());
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof QuizWebViewActivity, 5000));
        Activity a = AppHost.top();
        assertEquals(p.baseUrl() + "question/answer.html?testId=s1&type=pc", url(a));
        assertEquals(View.GONE, a.findViewById(R.id.bottom_button).getVisibility());

        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":61,\"common_type\":6}");
        assertTrue(AppHost.runUntil(() -> "window.submitTestPapers();".equals(lastJs(a)), 5000));
        StartClassTest.js(a, "receiveAnswered");
        assertTrue(a.isFinishing());
    }
}
