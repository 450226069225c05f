package com.cyvivo.interaction.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.privivik.view.drawingview.DrawingView;
import com.privivik.view.layer.DrawingLayerTextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Drawing with every tool of the board, from the tool popups; undo, redo, clear. */
public class DrawTest extends Board {

    @Test
    public void drawWithEveryTool() throws Exception {
        ask(studentInClass(), 1, "");
        TextView title = find(R.id.tv_title);
        assertEquals("普通作答", title.getText().toString());
        DrawingView board = find(R.id.drawingView);
        assertTrue(board.getWidth() > 600 && board.getHeight() > 400);
        assertFalse(find(R.id.dv_undo).isEnabled());

        // the pen (selected when the board opens) draws black
        drag(board, 50, 50, 250, 50);
        assertEquals(Color.BLACK, pixels(board).getPixel(150, 50));
        assertTrue(find(R.id.dv_undo).isEnabled());
        // a second tap opens the pen's popup: colour and thickness
        click(R.id.dv_pen);
        int[] palette = RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.screen_paint_array);
        pickColour(2);
        click(R.id.dv_pen);
        slide(R.id.seekBar, 1f);
        drag(board, 50, 100, 250, 100);
        Bitmap b = pixels(board);
        assertEquals(palette[2] | 0xFF000000, b.getPixel(150, 100));
        assertEquals(palette[2] | 0xFF000000, b.getPixel(150, 108));   // 20 px wide now

        // the highlighter: see-through green; from its popup, orange and opaque
        click(R.id.dv_fluorescent);
        drag(board, 50, 150, 250, 150);
        int hl = pixels(board).getPixel(150, 150);
        assertTrue(Color.alpha(hl) > 0 && Color.alpha(hl) < 255 && Color.green(hl) > Color.red(hl));
        click(R.id.dv_fluorescent);
        pickColour(3);
        click(R.id.dv_fluorescent);
        slide(R.id.seekBar2, 0f);
        drag(board, 50, 200, 250, 200);
        assertEquals(palette[3] | 0xFF000000, pixels(board).getPixel(150, 200));

        // the eraser wipes the first pen line; made wider in its popup, the second one too
        click(R.id.dv_eraser);
        drag(board, 40, 50, 260, 50);
        b = pixels(board);
        assertEquals(Color.TRANSPARENT, b.getPixel(150, 50));
        assertEquals(palette[2] | 0xFF000000, b.getPixel(150, 100));
        click(R.id.dv_eraser);
        slide(R.id.seekBar, 1f);
        drag(board, 40, 30, 260, 30);
        b = pixels(board);
        assertEquals(Color.TRANSPARENT, b.getPixel(150, 100));
        assertEquals(hl, b.getPixel(150, 150));

        // text: a tap makes a text layer in the text brush's colour and size, set in its popup
        click(R.id.dv_text);
        click(R.id.dv_text);
        pickColour(2);
        click(R.id.dv_text);
        slide(R.id.seekBar, 1f);
        drag(board, 400, 50, 400, 50);
        DrawingLayerTextView text = (DrawingLayerTextView) board.getHandlingLayerView();
        assertNotNull(text);
        text.setText("答案");
        AppHost.step();
        assertEquals(palette[2] | 0xFF000000, text.getCurrentTextColor());
        assertTrue(text.getTextSize() > 50);

        // shapes: the shape tool starts with the line, in light blue
        click(R.id.dv_shape);
        drag(board, 50, 250, 250, 250);
        int lightBlue = RuntimeEnvironment.getApplication().getResources().getColor(R.color.edit_8_light_blue);
        assertEquals(lightBlue, pixels(board).getPixel(150, 250));
        // every shape of the popup lands as pixels, each in a box of its own
        String[] shapes = {"line", "rectangle", "rounded_rectangle", "circle", "ellipse", "right_angled_triangle",
                "isosceles_triangle", "rhombus", "parallelogram", "trapezoid", "hexagon", "pentagon",
                "any_angle_single_arrow", "any_angle_single_solid_arrow", "any_angle_double_arrow",
                "any_angle_double_solid_arrow", "any_angle_single_circle", "any_angle_single_swallow_arrow",
                "wide_cross", "wide_up_arrow", "wide_down_arrow", "wide_left_arrow", "wide_right_arrow",
                "wide_up_down_asrrow", "wide_left_right_arrow", "wide_right_up_arrow", "standard_pentastar"};
        for (int k = 0; k < shapes.length; k++) {
            click(R.id.dv_shape);
            click(RuntimeEnvironment.getApplication().getResources().getIdentifier(shapes[k], "id",
                    RuntimeEnvironment.getApplication().getPackageName()));
            int x = 40 + (k % 9) * 130;
            int y = 300 + (k / 9) * 130;
            Bitmap before = pixels(board);
            drag(board, x, y, x + 100, y + 100);
            assertFalse(shapes[k], sameBox(before, pixels(board), x, y));
        }
        // frame colour and thickness, fill colour and transparency of the shapes come from their popups
        click(R.id.dv_shape);
        click(R.id.rectangle);
        click(R.id.dv_shapeFrameColor);
        pickColour(0);
        click(R.id.dv_shapeFrameThickness);
        slide(R.id.seekBar, 1f);
        click(R.id.dv_shapeFillColor);
        pickColour(6);
        click(R.id.dv_shapeTransparency);
        slide(R.id.seekBar, 0.5f);
        drag(board, 1000, 50, 1100, 150);
        b = pixels(board);
        int fill = b.getPixel(1050, 100);
        assertEquals(Color.green(palette[6]), Color.green(fill), 2);   // blue, half see-through
        assertTrue(Color.alpha(fill) > 100 && Color.alpha(fill) < 150);
        assertEquals(Color.BLACK, b.getPixel(1006, 100));   // inside the 20 px frame

        // undo, redo, clear
        click(R.id.dv_undo);
        assertEquals(Color.TRANSPARENT, pixels(board).getPixel(1050, 100));
        assertTrue(find(R.id.dv_redo).isEnabled());
        click(R.id.dv_redo);
        assertEquals(fill, pixels(board).getPixel(1050, 100));
        click(R.id.dv_clear);
        click(R.id.btn_confirm);
        b = pixels(board);
        assertEquals(Color.TRANSPARENT, b.getPixel(150, 100));
        assertEquals(Color.TRANSPARENT, b.getPixel(1050, 100));
        assertEquals(2, board.getChildCount());   // the text layer went too
        assertFalse(find(R.id.dv_undo).isEnabled());
    }

    private static boolean sameBox(Bitmap a, Bitmap b, int x, int y) {
        for (int i = x; i <= x + 100; i += 2) {
            for (int j = y; j <= y + 100; j += 2) {
                if (a.getPixel(i, j) != b.getPixel(i, j)) {
                    return false;
                }
            }
        }
        return true;
    }
}
