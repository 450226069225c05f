package com.cyvivo.interaction.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.ClassServer;

/** A grab answer drawn on the board, with the teacher's messages that end, press and close it. */
public class GrabAnswerTest extends Board {

    @Test
    public void grabAnswerFollowsTheTeacher() throws Exception {
        ClassServer pc = studentInClass();
        ask(pc, 2, "");
        assertEquals("抢答", ((TextView) find(R.id.tv_title)).getText().toString());
        // 61: the teacher ends the answering; submit and photo go
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":61,\"common_type\":4}");
        assertTrue(AppHost.runUntil(() -> find(R.id.submit) == null && find(R.id.dv_takephoto) == null, 5000));
        // 35 (7): the teacher closes the question
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":35,\"opr_state\":7}");
        assertTrue(AppHost.runUntil(() -> find(R.id.drawingView) == null, 5000));

        // the next grab: 74 (auto-test 106) presses submit; the grab answer is published at once, not uploaded
        ask(pc, 2, "");
        drag(find(R.id.drawingView), 100, 100, 400, 100);
        GlobalConfig.sIsAutoDebug = true;
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":74,\"cmd\":106}");
        JsonObject answer = await(pc, 28, 10000);
        assertNotNull(answer);
        String name = answer.getAsJsonObject("picture").get("picName").getAsString();
        assertEquals("Thumb_" + name, answer.getAsJsonObject("picture").get("bitmapString").getAsString());
        assertTrue(AppHost.runUntil(() -> find(R.id.submit) == null, 5000));
        assertNull("one answer: the closed board keeps out", await(pc, 28, 2000));
        assertNull(stored("Thumb_"));
    }
}
