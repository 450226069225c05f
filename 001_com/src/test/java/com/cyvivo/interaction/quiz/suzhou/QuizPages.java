package com.cyvivo.interaction.quiz.suzhou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.lee.HomeTest;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.ui.suspend.StuToolUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.ClassServer;
import stubserver.PlatformServer;

/** The platform's question pages in class: a user signed in at the platform stand-in and logged in to the class server. */
public abstract class QuizPages extends AppTest {

    /** Signs user in at the platform and logs the tablet in to the class server stand-in. */
    protected ClassServer inClass(PlatformServer p, String user) throws Exception {
        ClassServer pc = classServer();
        HomeTest.login(p, user);
        if (user.startsWith("student")) {
            StuToolUtils.showSuspendedView();   // the student's floating tool is up, as the home page shows it
        }
        ServiceUtils.login(RuntimeEnvironment.getApplication(), ips());
        assertTrue(AppHost.runUntil(() -> InteractionApplication.sInstance.getConnected(), 15000));
        AppHost.run(500);
        return pc;
    }

    /** A paper as the question pages hand it over: its pages on the platform, for the tablet (type=android). */
    protected static String paper(PlatformServer p, String id, String source) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("testId", id);
        String q = "?testId=" + id + "&type=android";
        o.addProperty("showPageWithAns", p.baseUrl() + "question/paper.html" + q + "&answer=1");
        o.addProperty("showPageWithoutAns", p.baseUrl() + "question/paper.html" + q);
        o.addProperty("answerPage", p.baseUrl() + "question/answer.html" + q);
        o.addProperty("statisticalPage", p.baseUrl() + "question/statistics.html" + q);
        o.addProperty("source", source);
        return o.toString();
    }

    /** The address the screen's page loaded. */
    protected static String url(Activity a) {
        return HomeTest.page(a).getUrl();
    }

    /** The script the app ran last in the screen's page. */
    protected static String lastJs(Activity a) {
        return String.valueOf(shadowOf(HomeTest.page(a)).getLastEvaluatedJavascript());
    }

    /** Taps the shown view with this id in the topmost window that has one. */
    protected static void tap(int id) {
        List<View> windows = AppHost.windows();
        for (int k = windows.size() - 1; k >= 0; k--) {
            View v = windows.get(k).findViewById(id);
            if (v != null && v.isShown()) {
                assertTrue(v.performClick());
                AppHost.step();
                return;
            }
        }
        throw new AssertionError("no view " + id);
    }
}
