package com.cyvivo.interaction.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.service.Classroom;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import stubserver.ClassServer;

/** Grab (19 start, 21 who got it, 34 end) and random answers (997 get ready, 18 who is picked, 47 picked one done). */
public class GrabRandomTest extends Classroom {

    static String question(int way) {
        return "{\"code\":16,\"function\":1,\"subject\":1,\"way\":" + way + ",\"type\":1,\"num\":4}";
    }

    private static String tip() {
        return text(R.id.tv_ask_tip);
    }

    private static boolean canSend() {
        return find(R.id.cb_quiz_send).isEnabled();
    }

    @Test
    public void studentGrabsAndIsPicked() throws Exception {
        ClassServer pc = student();
        send(pc, ClassServer.CLASS_TOPIC, question(2), R.id.web_view_core);
        assertEquals("准备抢答", tip());
        assertFalse(canSend());
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":19,\"function\":1}", 0);
        assertEquals("抢答开始，请抢先作答", tip());
        QuizJavascriptInterface.getInstance().clickOption("B");
        click(R.id.cb_quiz_send);
        JsonObject grab = await(pc, 22, 5000);
        assertNotNull(grab);
        assertEquals("B", grab.get("opts").getAsString());
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":21,\"user\":\"student1\",\"name\":\"李明\"}", 0);
        assertEquals("抢答成功，请作答", tip());
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":34,\"function\":1}", 0);
        assertEquals("请等待老师开始", tip());
        assertFalse(canSend());
        // the next grab round: sending without a choice asks for one instead of sending the last round's answer
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":19,\"function\":1}", 0);
        click(R.id.cb_quiz_send);
        assertTrue(AppHost.screen().contains("请选择答案"));
        assertNull(await(pc, 22, 1000));

        send(pc, ClassServer.CLASS_TOPIC, question(3), R.id.web_view_core);
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":997,\"type\":3}", 0);
        assertEquals("等待老师随机选人", tip());
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":18,\"function\":1,\"user\":\"student2\",\"name\":\"张华\"}", 0);
        assertEquals("张华 同学被随机选中,正在作答...", tip());
        assertFalse(canSend());
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":47,\"user\":\"student2\",\"name\":\"张华\"}", 0);
        assertEquals("张华 同学已完成作答", tip());
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":18,\"function\":1,\"user\":\"student1\",\"name\":\"李明\"}", 0);
        assertEquals("你被随机选中，请作答", tip());
        QuizJavascriptInterface.getInstance().clickOption("A");
        click(R.id.cb_quiz_send);
        JsonObject picked = await(pc, 22, 5000);
        assertNotNull(picked);
        assertEquals("A", picked.get("opts").getAsString());
    }

    @Test
    public void teacherPicksAtRandomAndSeesWhoGrabbed() throws Exception {
        ClassServer pc = teacherInClass();
        pc.publish(ClassServer.SERVER_TOPIC, "{\"code\":0,\"user\":\"student1\"}");
        pc.publish(ClassServer.SERVER_TOPIC, "{\"code\":0,\"user\":\"student2\"}");
        assertTrue(AppHost.runUntil(() -> InteractionApplication.sInstance.getStudentList().size() == 2, 5000));
        // random: the names run until the teacher stops them; the one shown is picked
        send(pc, "teacher1", question(3), R.id.start);
        click(R.id.start);
        assertNotNull(await(pc, 997, 5000));
        AppHost.run(500);
        click(R.id.start);
        JsonObject picked = await(pc, 18, 5000);
        assertNotNull(picked);
        assertTrue(Arrays.asList("student1", "student2").contains(picked.get("user").getAsString()));
        assertEquals(picked.get("name").getAsString(), text(R.id.tv_last_ans));
        click(R.id.tv_close);
        click(R.id.btn_confirm);
        assertNotNull(await(pc, 33, 5000));

        // grab: the first answer the PC reports wins the round
        send(pc, "teacher1", question(2), R.id.start);
        click(R.id.start);
        assertNotNull(await(pc, 19, 5000));
        send(pc, "teacher1", "{\"code\":63,\"studentName\":\"张华\",\"responseTime\":2.5}", 0);
        assertEquals("张华", text(R.id.tv_last_ans_name));
        assertEquals("2.5s", text(R.id.tv_last_ans_time));
        assertEquals("准备抢答", text(R.id.start));
    }

    @Test
    public void grabWinnersDrawingIsSentInFull() throws Exception {
        ClassServer pc = student();
        File files = fileServer().filesDir();
        ask(pc, 2, "");
        drag(find(R.id.drawingView), 100, 100, 400, 100);
        click(R.id.submit);
        JsonObject thumb = await(pc, 28, 10000);
        assertNotNull(thumb);
        String name = thumb.getAsJsonObject("picture").get("picName").getAsString();
        assertFalse(new File(files, name).exists());
        send(pc, ClassServer.CLASS_TOPIC, "{\"code\":21,\"user\":\"student1\",\"name\":\"李明\"}", 0);
        assertTrue(AppHost.runUntil(() -> new File(files, name).exists(), 10000));
    }
}
