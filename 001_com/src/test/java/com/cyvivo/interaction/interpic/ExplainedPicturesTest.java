package com.cyvivo.interaction.interpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;

import stubserver.ClassServer;

/** A student sees the pictures the teacher explains: likes when allowed, downloads, the list closes with the explaining. */
public class ExplainedPicturesTest extends Pictures {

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
        assertTrue(new File(Environment.getExternalStorageDirectory(), "cyvivo/InterAss/download_pic/a.jpg").isFile());

        // the teacher ends the explaining (35: 6)
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":35,\"opr_state\":6,\"isClose\":true}");
        assertTrue(AppHost.runUntil(() -> find(R.id.explainPictureList) == null, 5000));
    }
}
