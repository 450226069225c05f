package com.cyvivo.interaction.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.google.gson.JsonObject;
import com.privivik.view.drawingview.DrawingView;

import org.junit.Test;

import java.io.File;

import stubserver.ClassServer;

/** A comment drawn on a shared picture: snapshot, upload to the class PC, answer published. */
public class DrawOnPictureTest extends Board {

    @Test
    public void commentDrawnOnPictureIsUploadedAndPublished() throws Exception {
        ClassServer pc = studentInClass();
        picture("p7.jpg");
        // 27: the teacher shares a picture to comment on; the student taps it
        pc.publish(ClassServer.CLASS_TOPIC,
                "{\"code\":27,\"pictures\":[{\"picture_id\":7,\"bitmapString\":\"p7.jpg\",\"picName\":\"p7.jpg\"}]}");
        assertTrue(AppHost.runUntil(() -> find(R.id.comment_picture) != null, 10000));
        click(R.id.comment_picture);
        assertTrue(AppHost.runUntil(() -> find(R.id.drawingView) != null, 10000));
        assertEquals("批注图片", ((TextView) find(R.id.tv_title)).getText().toString());
        View core = find(R.id.fl_core);
        assertTrue(AppHost.runUntil(() -> pixels(core).getPixel(core.getWidth() / 2, core.getHeight() / 2) == 0xFF80C0FF, 5000));

        DrawingView board = find(R.id.drawingView);
        click(R.id.dv_pen);
        slide(R.id.seekBar, 1f);
        drag(board, 100, core.getHeight() / 2f, core.getWidth() - 100, core.getHeight() / 2f);
        click(R.id.submit);
        JsonObject answer = await(pc, 28, 10000);
        assertNotNull(answer);
        assertEquals("student1", answer.get("user").getAsString());
        JsonObject pic = answer.getAsJsonObject("picture");
        assertEquals(7, pic.get("picture_id").getAsInt());
        String name = pic.get("picName").getAsString();
        assertEquals(name, await(pc, 65, 1000).getAsJsonArray("pictures").get(0).getAsString());
        // the stand-in holds the snapshot: the picture with the black stroke across it
        Bitmap thumb = BitmapFactory.decodeFile(new File(fileServer().filesDir(), "Thumb_" + name).getPath());
        assertNotNull(thumb);
        int mid = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2 + 6);
        assertTrue(Color.blue(mid) > 200 && Color.red(mid) > 100);
        assertTrue(Color.red(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2)) < 60);
        // the board closes and the picture is marked commented
        assertTrue(AppHost.runUntil(() -> find(R.id.drawingView) == null && find(R.id.comment_finish) != null, 5000));
    }
}
