package com.cyvivo.interaction.interpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;

import stubserver.ClassServer;

/** The teacher shares pictures from the tablet with the class. */
public class SharePicturesTest extends Pictures {

    /** Opens the share list from the menu and adds the library's photo with the picker. */
    private static void addPhoto() {
        menu(R.drawable.jony_menu_share);
        assertTrue(AppHost.runUntil(() -> find(R.id.share_picture) != null, 5000));
        click(R.id.share_picture);
        assertTrue(AppHost.runUntil(() -> find(R.id.filepicker_check) != null, 10000));
        click(R.id.filepicker_check);
        click(R.id.filepicker_done);
        assertTrue(AppHost.runUntil(() -> find(R.id.delete_picture) != null, 10000));
    }

    private static int shown(int id) {
        int n = 0;
        for (View w : AppHost.windows()) {
            View v = w.findViewById(id);
            n += v != null && v.isShown() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void teacherSharesPictures() throws Exception {
        ClassServer pc = teacherInClass("student1");
        inLibrary(1600, 1200);
        addPhoto();
        click(R.id.all_send);

        JsonObject share = await(pc, 27, 10000);
        assertNotNull(share);
        JsonObject pic = share.getAsJsonArray("pictures").get(0).getAsJsonObject();
        String name = pic.get("picName").getAsString();
        assertEquals("Thumb_" + name, pic.get("bitmapString").getAsString());
        assertNotNull(stored("Thumb_" + name));
        assertTrue(((TextView) find(R.id.selectPictureListTitle)).getText().toString().startsWith("分享图片"));
        // the picture itself goes to the class PC compressed (1440x1080); then the PC hears that all are there (85)
        JsonObject all = await(pc, 85, 10000);
        assertNotNull(all);
        assertEquals(name, all.getAsJsonArray("pictures").get(0).getAsJsonObject().get("picName").getAsString());
        assertEquals(1440, BitmapFactory.decodeFile(new File(fileServer().filesDir(), name).getPath()).getWidth());

        // the teacher ends the share: the students' screens close
        click(R.id.tv_close);
        Button confirm = find(R.id.btn_confirm);
        confirm.performClick();
        AppHost.step();
        JsonObject end = await(pc, 35, 5000);
        assertEquals(6, end.get("opr_state").getAsInt());
        assertNotNull(await(pc, 42, 5000));

        // a new share starts with an empty list, in one window; the picture, seen full screen, is taken out again
        AppHost.run(1000);
        addPhoto();
        assertEquals(1, shown(R.id.delete_picture));
        AppHost.run(1000);
        click(R.id.share_picture);
        assertTrue(AppHost.runUntil(() -> find(R.id.photo_view) != null, 5000));
        page().findViewById(R.id.delete_picture).performClick();
        assertTrue(AppHost.runUntil(() -> find(R.id.photo_view) == null, 5000));
        assertEquals(0, shown(R.id.delete_picture));
    }
}
