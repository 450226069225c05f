package com.cyvivo.interaction.interpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.ClassServer;
import stubserver.ExplainPeer;

/** The teacher explains chosen pictures to the class: likes, the like limit and the end of the explaining. */
public class ExplainPicturesTest extends Pictures {

    @Test
    public void teacherExplainsChosenPictures() throws Exception {
        ClassServer pc = teacherInClass("student1", "student3");
        menu(R.drawable.jony_menu_collect);
        click(R.id.tv_collect_all);
        assertEquals(28, await(pc, 35, 5000).get("opr_state").getAsInt());
        picture("a.jpg");
        picture("Thumb_a.jpg");
        pc.publish(ClassServer.GET_TOPIC, shared("student1", "李明", 1, "a.jpg"));
        assertTrue(AppHost.runUntil(() -> find(R.id.check_box) != null, 10000));
        click(R.id.check_box);
        click(R.id.explain);
        JsonObject explain = await(pc, 37, 5000);
        assertEquals("李明", explain.getAsJsonArray("functionSharePicStus").get(0).getAsJsonObject().get("name").getAsString());
        assertNotNull(find(R.id.explainPictureList));

        // 赵雪 likes it (29): counted, and listed under the like button
        pc.publish(ClassServer.GET_TOPIC, "{\"code\":29,\"stu_user\":\"student3\",\"stu_name\":\"赵雪\",\"act\":1,"
                + "\"like_pic_id\":1,\"like_pic_stu_user\":\"student1\",\"send_flag\":\"student3\"}");
        assertTrue(AppHost.runUntil(() -> "1".equals(((TextView) find(R.id.likeNum)).getText().toString()), 5000));
        click(R.id.like);
        assertEquals("赵雪", ((TextView) find(R.id.tv_vote_stu_name)).getText().toString());
        click(R.id.tv_close);

        // likes are allowed (60: 1)
        CheckBox limit = find(R.id.limit_stu_like);
        limit.performClick();
        assertEquals(1, await(pc, 60, 5000).get("limitStuLike").getAsInt());
        assertEquals("禁止学生点赞", limit.getText().toString());

        // explaining 李明's picture together, 李明 goes offline: the teacher is told
        ExplainPeer peer = new ExplainPeer(HOST);
        try {
            click(R.id.together_explain);
            assertEquals(0, await(pc, 30, 5000).get("act").getAsInt());
            assertTrue(AppHost.runUntil(() -> peer.ends() == 1, 10000));
            pc.publish(ClassServer.SERVER_TOPIC, "{\"code\":31,\"user\":\"student1\"}");
            assertTrue(AppHost.runUntil(() -> AppHost.screen().contains("李明已离线"), 5000));
            click(R.id.btn_close);
            click(R.id.btn_confirm);
            assertEquals(3, await(pc, 30, 5000).get("act").getAsInt());
        } finally {
            peer.stop();
        }

        // ending the explaining ends the collection: the PC hears 43 and the closing notice
        click(R.id.tv_close);
        ((Button) find(R.id.btn_confirm)).performClick();
        AppHost.step();
        assertNotNull(await(pc, 43, 5000));
        JsonObject end = await(pc, 35, 5000);
        assertEquals(6, end.get("opr_state").getAsInt());
        assertTrue(end.get("isClose").getAsBoolean());
        assertNull(find(R.id.rv_selectPictureList));
    }
}
