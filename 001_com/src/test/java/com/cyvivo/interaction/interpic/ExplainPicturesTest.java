package com.cyvivo.interaction.interpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubserver.ClassServer;

/** The teacher explains chosen pictures to the class: likes, the like limit and the end of the explaining. */
public class ExplainPicturesTest extends Pictures {

    @Test
    public void teacherExplainsChosenPictures() throws Exception {
        ClassServer pc = teacherInClass("student1", "student3");
        menu(R.drawable.jony_menu_collect);
        click(R.id.tv_collect_all);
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

    @Test
    public void studentSeesExplainedPictures() throws Exception {
        ClassServer pc = studentInClass();
        picture("Thumb_a.jpg");
        String a = "{\"user\":\"student1\",\"name\":\"李明\",\"picture\":{\"picture_id\":1,\"bitmapString\":\"Thumb_a.jpg\",\"picName\":\"a.jpg\"}}";
        String b = "{\"user\":\"student3\",\"name\":\"赵雪\",\"picture\":{\"picture_id\":2,\"bitmapString\":\"Thumb_a.jpg\",\"picName\":\"a.jpg\"}}";
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":37,\"type\":94,\"functionSharePicStus\":[" + a + "," + b + "]}");
        assertTrue(AppHost.runUntil(() -> find(R.id.explainPictureList) != null, 10000));
        assertTrue(((TextView) find(R.id.explainPictureListTitle)).getText().toString().startsWith("征集图片"));
        assertEquals(View.INVISIBLE, find(R.id.explainPictureList).findViewById(R.id.like).getVisibility());

        // likes allowed: 李明 likes 赵雪's picture, in full screen
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":60,\"limitStuLike\":1}");
        AppHost.run(1000);
        View second = ((android.widget.GridView) find(R.id.explainPictureList)).getChildAt(1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.like).getVisibility());
        second.findViewById(R.id.explain_picture).performClick();
        AppHost.step();
        assertTrue(AppHost.runUntil(() -> page().findViewById(R.id.like).isShown(), 3000));
        page().findViewById(R.id.like).performClick();
        JsonObject like = await(pc, 29, 5000);
        assertEquals(1, like.get("act").getAsInt());
        assertEquals(2, like.get("like_pic_id").getAsInt());
        assertEquals("student3", like.get("like_pic_stu_user").getAsString());

        // download: the picture is not on the PC yet; the tablet tries again until it is
        page().findViewById(R.id.download).performClick();
        AppHost.run(800);
        picture("a.jpg");
        JsonObject got = await(pc, 46, 10000);
        assertNotNull(got);
        assertEquals("a.jpg", got.get("picName").getAsString());

        // the teacher ends the explaining (35: 6)
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":35,\"opr_state\":6,\"isClose\":true}");
        assertTrue(AppHost.runUntil(() -> find(R.id.explainPictureList) == null, 5000));
    }
}
