package com.cyvivo.interaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.ui.suspend.AfterClassSuspendedView;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;

import java.io.File;

import stubserver.CaptureDaemon;

/** The teacher's "截图图文": the capture daemon gives the screen, the crop dialog turns and crops it and saves a JPEG. */
public class CaptureTest extends Tools {

    @Test
    public void captureCropAndSave() throws Exception {
        Bitmap screen = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLUE);
        Canvas c = new Canvas(screen);
        c.clipRect(640, 0, 1280, 800);
        c.drawColor(Color.GREEN);
        CaptureDaemon daemon = daemon(screen);
        home("teacher1");
        ListView menu = overlay(AfterClassSuspendedView.class).findViewById(R.id.menu_list);
        item(menu, 3);
        assertTrue(AppHost.runUntil(() -> find(R.id.cv_crop) != null, 5000));
        assertEquals(1, daemon.captures());
        CropImageView crop = find(R.id.cv_crop);
        assertEquals(1280, shown(crop).getWidth());

        // turned right, the left (blue) half is on top; turned back, as it was
        click(R.id.btn_rotate_right);
        assertEquals(800, shown(crop).getWidth());
        assertEquals(Color.BLUE, shown(crop).getPixel(400, 100));
        assertEquals(Color.GREEN, shown(crop).getPixel(400, 1200));
        click(R.id.btn_rotate_left);
        assertEquals(1280, shown(crop).getWidth());

        // the frame's right edge dragged to the middle of the picture: only the blue half is kept
        pixels(crop);
        float s = Math.min(crop.getWidth() / 1280f, crop.getHeight() / 800f);
        float left = (crop.getWidth() - 1280 * s) / 2;
        float top = (crop.getHeight() - 800 * s) / 2;
        drag(crop, left + 1280 * s, top + 800 * s, left + 640 * s, top + 800 * s);

        // back asks first; "cancel" keeps the picture
        click(R.id.tv_close);
        assertEquals(RuntimeEnvironment(R.string.dv_exit), ((TextView) find(R.id.tv_alert)).getText().toString());
        click(R.id.btn_cancel);
        assertNotNull(find(R.id.cv_crop));

        click(R.id.btn_send);
        File dir = new File(Environment.getExternalStorageDirectory(), "cyvivo/InterAss/Capture");
        assertTrue(AppHost.runUntil(() -> dir.listFiles() != null && dir.listFiles().length == 1
                && dir.listFiles()[0].length() > 0, 5000));
        AppHost.run(300);
        File saved = dir.listFiles()[0];
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(640, jpeg.getWidth(), 4);
        assertEquals(800, jpeg.getHeight());
        int px = jpeg.getPixel(jpeg.getWidth() / 2, 400);
        assertTrue(Color.blue(px) > 200 && Color.green(px) < 50);
        assertTrue(find(R.id.cv_crop) == null);
    }

    private static String RuntimeEnvironment(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    private static Bitmap shown(CropImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }
}
