package com.cyvivo.interaction.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.ui.suspend.AfterClassSuspendedView;
import com.peldetro.base.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Drawing over the screen: the teacher's screen paint from the floating menu, and the local login's. */
public class ScreenPaintTest extends Tools {

    @Test
    public void teacherPaintsOverTheScreen() throws Exception {
        daemon(Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888));
        home("teacher1");
        ListView menu = overlay(AfterClassSuspendedView.class).findViewById(R.id.menu_list);
        item(menu, 4);
        ScreenPaintView view = find(R.id.screen_paint_view);
        assertTrue(view.getWidth() >= 1280 && view.getHeight() >= 700);
        assertEquals(View.GONE, find(R.id.sb_choose_color).getRootView().findViewById(R.id.ll_colorandquit).getVisibility());

        // the pen draws red; from the panel (a tap on the slider) another colour, then a wider line
        drag(view, 100, 100, 400, 100);
        assertEquals(Color.RED, pixels(view).getPixel(250, 100));
        int[] palette = RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.screen_paint_array);
        panel();
        ((GridView) find(R.id.gv_color)).getChildAt(5).findViewById(R.id.edit_item).performClick();
        AppHost.step();
        assertNull(find(R.id.gv_color));   // the panel closes once a colour is picked
        panel();
        drag(find(R.id.vsk_adjust_ball), 20, 0, 20, 0);   // top of the bar: the widest pen
        drag(view, 100, 200, 400, 200);
        Bitmap b = pixels(view);
        assertEquals(palette[5], b.getPixel(250, 200));
        assertEquals(palette[5], b.getPixel(250, 208));

        // the eraser wipes the red line; the track pen's line goes by itself after 2 s
        panel();
        click(R.id.crb_clear_paint);
        assertNull(find(R.id.gv_color));
        drag(view, 90, 100, 410, 100);
        b = pixels(view);
        assertEquals(Color.TRANSPARENT, b.getPixel(250, 100));
        assertEquals(palette[5], b.getPixel(250, 200));
        panel();
        click(R.id.crb_track_paint);
        drag(view, 100, 300, 400, 300);
        assertEquals(Color.RED, pixels(view).getPixel(250, 300));
        assertTrue(AppHost.runUntil(() -> pixels(view).getPixel(250, 300) == Color.TRANSPARENT, 4000));
        assertEquals(palette[5], pixels(view).getPixel(250, 200));

        // a capture of the screen with the drawing: the controls step aside, the picture is saved, they come back as they were
        panel();
        click(R.id.tvp_capture);
        assertFalse(find(R.id.sb_choose_color) != null);
        File dir = new File(Environment.getExternalStorageDirectory(), "cyvivo/InterAss/ScreenPaintCapture");
        assertTrue(AppHost.runUntil(() -> dir.list() != null && dir.list().length == 1, 5000));
        assertTrue(AppHost.runUntil(() -> find(R.id.sb_choose_color) != null && find(R.id.crb_ball_paint) != null, 3000));

        // clear all, then the slider pushed to the right closes it
        click(R.id.crb_ball_paint);
        click(R.id.tvp_clear_all);
        assertEquals(Color.TRANSPARENT, pixels(view).getPixel(250, 200));
        View slider = find(R.id.sb_choose_color);
        drag(slider, 18, 18, 160, 18);
        assertTrue(AppHost.runUntil(() -> find(R.id.screen_paint_view) == null, 2000));
    }

    @Test
    public void localLoginOpensScreenPaint() throws Exception {
        SharedUtils.setLocalModel(true);
        studentInClass();
        // the class server had nothing cached for the student: the local screen paint opens, white pen, panel open
        assertTrue(AppHost.runUntil(() -> find(R.id.screen_paint_view) != null, 5000));
        assertTrue(find(R.id.gv_color).isShown());
        ScreenPaintView view = find(R.id.screen_paint_view);
        drag(view, 100, 100, 400, 100);
        assertEquals(Color.WHITE, pixels(view).getPixel(250, 100));
        assertFalse(find(R.id.gv_color) != null);
    }

    /** A tap on the slider's block opens the pens' panel. */
    private static void panel() {
        drag(find(R.id.sb_choose_color), 18, 18, 18, 18);
        assertTrue(find(R.id.crb_ball_paint) != null);
    }
}
