package com.cyvivo.interaction.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.lee.LoginTest;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.explain.doodle.DoodleView;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.ui.suspend.StuAfterClassService;
import com.cyvivo.interaction.util.DialogUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.ClassServer;
import stubserver.PlatformServer;

/**
 * A student answers the subjective question of a multi-question quiz by writing on it: the drawing is compressed,
 * uploaded to the user's resource store and bound; the strokes stay with the question; the teacher's end of the
 * answering sends the bound picture with the answers and locks the answer button.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubjectAnswerTest extends AppTest {

    @Test
    public void studentDrawsAndSubmitsSubjectiveAnswer() throws Exception {
        PlatformServer store = platform();
        ClassServer pc = classServer();
        fileServer();
        TextView answer = openSubjectiveQuestion(pc);

        DoodleView doodle = doodle();
        touch(doodle, MotionEvent.ACTION_DOWN, 100, 100);
        touch(doodle, MotionEvent.ACTION_MOVE, 300, 200);
        touch(doodle, MotionEvent.ACTION_UP, 300, 200);
        dialog(SubjectAnswerDialog.class).findViewById(R.id.submit).performClick();
        assertTrue(AppHost.runUntil(() -> dialog(SubjectAnswerDialog.class) == null, 15000));
        assertEquals("重新作答", answer.getText().toString());
        assertEquals(1, InteractionApplication.sInstance.getSubjectAnswerMap().get(0).size());
        answer.performClick();
        assertTrue(AppHost.runUntil(() -> doodle() != null && doodle().getAllItem().size() == 1, 5000));

        // the teacher ends the answering: the drawing closes, the answers go with the bound picture, answering is locked
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":61,\"common_type\":5}");
        assertTrue(AppHost.runUntil(() -> !answer.isEnabled() && dialog(SubjectAnswerDialog.class) == null, 5000));
        JsonObject sent = pc.await(22, 10000).getAsJsonObject("multi_answers").getAsJsonArray("stu_answers").get(0)
                .getAsJsonObject().getAsJsonObject("stu_answer");
        assertTrue(AppHost.runUntil(() -> new File(store.filesDir(), sent.get("file_id").getAsString() + ".jpg").isFile(), 5000));
        assertFalse(sent.get("resource_id_int").getAsString().isEmpty());
    }

    /**
     * student1 signs in through the login screen (the platform is the resource store), joins the class, gets a
     * one-question quiz whose question is subjective, and opens the drawing: returns the quiz's answer button.
     */
    static TextView openSubjectiveQuestion(ClassServer pc) throws Exception {
        LoginTest.signIn("student1");
        // home brings up the student's floating tool
        assertTrue(AppHost.runUntil(() -> AppHost.service(StuAfterClassService.class) != null, 3000));
        ServiceUtils.login(RuntimeEnvironment.getApplication(), ips());
        assertTrue(AppHost.runUntil(() -> InteractionApplication.sInstance.getConnected(), 15000));
        AppHost.run(1000);
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":16,\"function\":1,\"subject\":3,\"way\":1,\"multipleNum\":1,"
                + "\"url\":\"http://" + HOST + ":8080/q1.html\",\"questioninfo\":[{\"qt_type\":2,\"question_id_char\":\"q1\"}]}");
        assertTrue(AppHost.runUntil(() -> dialog(QuizStuAnswerDialog.class) != null, 10000));
        TextView answer = dialog(QuizStuAnswerDialog.class).findViewById(R.id.cb_quiz_answer_subject);
        answer.performClick();
        assertTrue(AppHost.runUntil(() -> doodle() != null, 5000));
        // the drawing board lies above the quiz that opened it
        assertTrue(AppHost.screen(), AppHost.above(doodle(), R.id.cb_quiz_answer_subject));
        return answer;
    }

    static <T extends BaseDialog> T dialog(Class<T> cls) {
        for (BaseDialog d : DialogUtils.getInstance().getShowList()) {
            if (cls.isInstance(d) && d.isShowing()) {
                return cls.cast(d);
            }
        }
        return null;
    }

    static DoodleView doodle() {
        SubjectAnswerDialog d = dialog(SubjectAnswerDialog.class);
        ViewGroup root = d == null ? null : d.findViewById(R.id.rtlt_root);
        for (int k = 0; root != null && k < root.getChildCount(); k++) {
            if (root.getChildAt(k) instanceof DoodleView) {
                return (DoodleView) root.getChildAt(k);
            }
        }
        return null;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
