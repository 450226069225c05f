package com.cyvivo.interaction.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.google.gson.JsonObject;

import net.sourceforge.opencamera.OpenCameraMainActivity;

import org.junit.Test;

import java.io.File;

import stubserver.ClassServer;

/** A photo taken from the board answers the question and comes back to the board. */
public class TakePhotoTest extends Board {

    @Test
    public void photoTakenFromTheBoardIsHandedBack() throws Exception {
        ClassServer pc = studentInClass();
        picture("q1.png");
        ask(pc, 1, "q1.png");
        View core = find(R.id.fl_core);
        // the question's picture is the board's background
        assertTrue(AppHost.runUntil(() -> pixels(core).getPixel(core.getWidth() / 2, core.getHeight() / 2) == 0xFF80C0FF, 10000));
        click(R.id.dv_takephoto);
        assertTrue(AppHost.runUntil(() -> AppHost.top() instanceof OpenCameraMainActivity, 5000));
        assertNull(find(R.id.drawingView));
        // the student presses the shutter
        Button shutter = button(AppHost.top().getWindow().getDecorView(), "拍照");
        assertNotNull(shutter);
        shutter.performClick();
        JsonObject answer = await(pc, 28, 10000);
        assertNotNull(answer);
        String name = answer.getAsJsonObject("picture").get("picName").getAsString();
        assertNotNull(BitmapFactory.decodeFile(new File(fileServer().filesDir(), "Thumb_" + name).getPath()));
        // back on the board, which shows the answer as sent
        assertTrue(AppHost.runUntil(() -> find(R.id.drawingView) != null, 5000));
        assertNull(find(R.id.submit));
        assertEquals("作答已提交", ((TextView) find(R.id.prompt)).getText().toString());
    }
}
