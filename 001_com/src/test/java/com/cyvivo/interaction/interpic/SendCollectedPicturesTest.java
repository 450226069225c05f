package com.cyvivo.interaction.interpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;

import stubserver.ClassServer;

/** A student sends pictures the teacher collects: picked from the library, thumbnails and the compressed pictures go to the PC. */
public class SendCollectedPicturesTest extends Pictures {

    @Test
    public void studentSendsPictures() throws Exception {
        ClassServer pc = studentInClass();
        inLibrary(2000, 1500);

        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":35,\"opr_state\":28}");
        assertTrue(AppHost.runUntil(() -> find(R.id.share_picture) != null, 10000));
        click(R.id.share_picture);
        assertTrue(AppHost.runUntil(() -> find(R.id.filepicker_check) != null, 10000));
        click(R.id.filepicker_check);
        click(R.id.filepicker_done);
        assertTrue(AppHost.runUntil(() -> find(R.id.delete_picture) != null, 10000));
        click(R.id.all_send);

        JsonObject share = await(pc, 28, 10000);
        assertNotNull(share);
        String name = share.getAsJsonObject("picture").get("picName").getAsString();
        assertEquals("Thumb_" + name, share.getAsJsonObject("picture").get("bitmapString").getAsString());
        assertNotNull(stored("Thumb_" + name));
        assertEquals(name, await(pc, 65, 1000).getAsJsonArray("pictures").get(0).getAsString());
        // the PC takes the picture: the tablet sends it, compressed to 1440x1080
        File sent = new File(fileServer().filesDir(), name);
        assertTrue(AppHost.runUntil(sent::isFile, 10000));
        AppHost.run(500);
        assertEquals(1440, BitmapFactory.decodeFile(sent.getPath()).getWidth());
        assertNull(find(R.id.all_send));
    }
}
