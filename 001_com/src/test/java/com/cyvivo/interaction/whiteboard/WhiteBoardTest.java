package com.cyvivo.interaction.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.lee.StartClassTest;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.model.ConnectionLost;
import com.cyvivo.interaction.quiz.suzhou.QuizPages;
import com.cyvivo.interaction.ui.suspend.IconData;
import com.cyvivo.interaction.whiteboard.data.PushData;
import com.cyvivo.interaction.whiteboard.ui.AnswerWhiteBoardActivity;
import com.cyvivo.interaction.whiteboard.ui.WhiteBoardActivity;
import com.google.gson.JsonObject;
import com.peldetro.base.suzhou.MMKVUtils;

import de.greenrobot.event.EventBus;

import org.junit.Test;

import stubserver.ClassServer;
import stubserver.PlatformServer;

/**
 * The shared whiteboard: the teacher's board (from the floating menu) sends to the students (2001), gets their answers
 * (2002) and closes for all (2003); a student's answer board opens on the teacher's 2001, answers and closes on 2003.
 */
public class WhiteBoardTest extends QuizPages {

    @Test
    public void teacherBoard() throws Exception {
        PlatformServer p = platform();
        ClassServer pc = inClass(p, "teacher1");
        MMKVUtils.saveWhiteBoardUrl("whiteboard/index.html");   // the platform's IDEALSCHOOL_WHITEBOARD, kept at sign-in
        tap(R.id.menu_out);
        AppHost.run(500);
        GridView menu = (GridView) AppHost.windows().stream().map(w -> w.findViewById(R.id.menu_grid)).filter(v -> v != null).findFirst().get();
        for (int k = 0; k < menu.getCount(); k++) {
            if (((IconData) menu.getItemAtPosition(k)).getDrawId() == R.drawable.jony_menu_whiteboard) {
                menu.performItemClick(menu.getChildAt(k), k, k);
            }
        }
        AppHost.step();
        Activity a = AppHost.top();
        assertTrue(a instanceof WhiteBoardActivity);
        assertEquals(p.baseUrl() + "whiteboard/index.html?type=android", url(a));

        StartClassTest.js(a, "sendToStudent", "{\"page\":1}");
        assertEquals("{\"page\":1}", await(pc, 2001, 5000).get("data").getAsString());
        // student1's answer, relayed by the PC: to the page, and kept
        pc.publish("teacher1", "{\"code\":2002,\"user\":\"student1\",\"data\":\"{\\\"page\\\":2}\"}");
        assertTrue(AppHost.runUntil(() -> lastJs(a).contains("postData") && lastJs(a).contains("student1"), 5000));
        assertTrue(PushData.getStuAnswerCacheData().contains("student1"));

        tap(R.id.tv_close);
        assertFalse(a.isFinishing());   // once more to leave
        tap(R.id.tv_close);
        assertEquals("teacher", await(pc, 2003, 5000).get("send_flag").getAsString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void studentBoard() throws Exception {
        PlatformServer p = platform();
        ClassServer pc = inClass(p, "student1");
        MMKVUtils.saveWhiteBoardUrl("whiteboard/index.html");
        String send = "{\"code\":2001,\"restore_flag\":\"all\",\"send_flag\":\"teacher\",\"restore\":1,\"data\":\"{\\\"page\\\":1}\"}";
        pc.publish(ClassServer.CLASS_TOPIC, send);   // as the teacher's board sends it
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof AnswerWhiteBoardActivity, 5000));
        Activity a = AppHost.top();
        assertEquals(p.baseUrl() + "whiteboard/index.html?type=android", url(a));
        StartClassTest.js(a, "getPushData");   // the loaded page asks for what the teacher sent
        assertTrue(lastJs(a).contains("postData") && lastJs(a).contains("{\\\"page\\\":1}"));

        StartClassTest.js(a, "sendToTeacher", "{\"page\":2}");
        JsonObject answer = await(pc, 2002, 5000);
        assertEquals("student1", answer.get("user").getAsString());
        assertEquals("{\"page\":2}", answer.get("data").getAsString());

        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":2003,\"restore_flag\":\"all\",\"send_flag\":\"teacher\",\"restore\":1}");
        assertTrue(AppHost.runUntil(a::isFinishing, 5000));
        pc.publish(ClassServer.CLASS_TOPIC, send);   // the next board opens again
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof AnswerWhiteBoardActivity && AppHost.top() != a, 5000));
        // the class link drops: the board closes; back in class, the teacher's next board opens it again
        Activity b = AppHost.top();
        EventBus.getDefault().post(new ConnectionLost());
        assertTrue(AppHost.runUntil(() -> b.isFinishing(), 3000));
        assertTrue(AppHost.runUntil(() -> InteractionApplication.sInstance.getConnected(), 15000));
        pc.publish(ClassServer.CLASS_TOPIC, send);
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof AnswerWhiteBoardActivity && AppHost.top() != b, 5000));
    }
}
