package com.cyvivo.interaction.quiz.suzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.quiz.suzhou.data.QuizData;
import com.cyvivo.interaction.quiz.suzhou.ui.QuestionBigShowActivity;
import com.cyvivo.interaction.quiz.suzhou.ui.StatisticalActivity;
import com.peldetro.base.suzhou.MMKVUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ClassServer;
import stubserver.PlatformServer;

/** The statistics page of a quiz: leaving it ends the question; from a chosen paper the teacher may choose again. */
public class StatisticsPageTest extends QuizPages {

    /** Opened as the quiz page opens it. */
    private static Activity statistics(PlatformServer p, String source) {
        QuizData.setBigPagerData(paper(p, "b1", source));
        QuizData.setSmallPagerData(paper(p, "s1", source));
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), StatisticalActivity.class)
                .putExtra("statisticalPage", MMKVUtils.getBaseUrl() + "question/statistics.html?testId=s1").putExtra("source", source));
        Activity s = AppHost.top();
        assertEquals(p.baseUrl() + "question/statistics.html?testId=s1", url(s));
        return s;
    }

    @Test
    public void continueOrClose() throws Exception {
        PlatformServer p = platform();
        ClassServer pc = inClass(p, "teacher1");
        Activity s = statistics(p, "selectQuestion");
        tap(R.id.continue_select);
        assertEquals(2, await(pc, 33, 5000).get("function").getAsInt());
        assertTrue(s.isFinishing());
        assertTrue(AppHost.top() instanceof QuestionBigShowActivity);
        assertEquals(p.baseUrl() + "question/paper.html?testId=b1&type=android", url(AppHost.top()));

        Activity t = statistics(p, "");
        assertEquals(View.GONE, t.findViewById(R.id.continue_select).getVisibility());
        tap(R.id.close_button);
        assertEquals(2, await(pc, 33, 5000).get("function").getAsInt());
        assertTrue(t.isFinishing());
        assertEquals("", QuizData.getBigPagerData());
    }
}
