package com.cyvivo.interaction.edit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SeekBar;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.ui.suspend.IconData;
import com.cyvivo.interaction.ui.suspend.StuToolUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.SharePreferenceUtils;
import com.google.gson.JsonObject;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.ClassServer;

/**
 * The drawing board as a student meets it: logged in to the class server stand-in, which then asks a drawn question
 * (16, BackgroundService opens DrawingDialog) or shares pictures to comment on (27). Helpers to find, tap and draw on
 * what the screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Board extends AppTest {

    /** Logs student1 in to the class server stand-in (its floating tool shown first, as the home page does); the PC serves files. */
    protected ClassServer studentInClass() throws Exception {
        ClassServer pc = classServer();
        fileServer();
        UserInfoResult user = new UserInfoResult();
        user.setLoginName("student1");
        user.setBaseUserId("s2001");
        MMKVUtils.saveUserInfo(user);
        newTablet();
        StuToolUtils.showSuspendedView();
        ServiceUtils.login(RuntimeEnvironment.getApplication(), ips());
        assertTrue(AppHost.runUntil(() -> InteractionApplication.sInstance.getStudent() != null, 15000));
        return pc;
    }

    /** A tablet of its own (MQTT client id) for this test: the broker keeps a client's session and subscriptions. */
    private static void newTablet() {
        SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setClientID("tablet" + System.nanoTime());
    }

    /** Logs teacher1 in as the app does; the class server then logs in the students named (their tablets are not here). */
    protected ClassServer teacherInClass(String... students) throws Exception {
        ClassServer pc = classServer();
        fileServer();
        UserInfoResult user = new UserInfoResult();
        user.setLoginName("teacher1");
        MMKVUtils.saveUserInfo(user);
        newTablet();
        ServiceUtils.login(RuntimeEnvironment.getApplication(), ips());
        assertTrue(AppHost.runUntil(() -> InteractionApplication.sInstance.getTeacher() != null, 15000));
        for (String s : students) {
            pc.publish(ClassServer.SERVER_TOPIC, "{\"code\":0,\"user\":\"" + s + "\"}");
        }
        assertTrue(AppHost.runUntil(() -> InteractionApplication.sInstance.getStudentList().size() == students.length, 5000));
        return pc;
    }

    /** Taps the item of the teacher's floating menu that shows this icon. */
    protected static void menu(int icon) {
        GridView grid = find(R.id.menu_grid);
        assertNotNull(grid);
        for (int k = 0; k < grid.getCount(); k++) {
            if (((IconData) grid.getItemAtPosition(k)).getDrawId() == icon) {
                grid.performItemClick(null, k, k);
                AppHost.step();
                return;
            }
        }
        throw new AssertionError("no menu item " + icon);
    }

    /** The PC asks a subjective question of the given way (1 common, 2 grab), on a picture or none: the board opens. */
    protected static void ask(ClassServer pc, int way, String picture) throws Exception {
        JsonObject q = new JsonObject();
        q.addProperty("code", 16);
        q.addProperty("function", 1);
        q.addProperty("subject", 2);
        q.addProperty("way", way);
        q.addProperty("qust", picture);
        pc.publish(ClassServer.CLASS_TOPIC, q.toString());
        assertTrue(AppHost.runUntil(() -> find(R.id.drawingView) != null, 10000));
    }

    /** A picture on the class PC's file server: light blue. */
    protected void picture(String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF80C0FF);
        File f = new File(fileServer().filesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The first file the stand-in stored whose name starts so. */
    protected File stored(String prefix) throws Exception {
        File[] fs = fileServer().filesDir().listFiles((d, n) -> n.startsWith(prefix));
        return fs == null || fs.length == 0 ? null : fs[0];
    }

    /** The view with this id in the topmost window that has one. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(int id) {
        List<View> windows = AppHost.windows();
        for (int k = windows.size() - 1; k >= 0; k--) {
            View v = windows.get(k).findViewById(id);
            if (v != null && v.isShown()) {
                return (T) v;
            }
        }
        return null;
    }

    protected static void click(int id) {
        View v = find(id);
        assertNotNull("no view " + id, v);
        assertTrue(v.performClick());
        AppHost.step();
    }

    protected static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int k = 1; k <= 8; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * k / 8, y0 + (y1 - y0) * k / 8, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        AppHost.step();
    }

    protected static Bitmap pixels(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Drags the slider (seekBar or seekBar2) of an open tool popup to the given share of its length and lets go. */
    static void slide(int id, float share) {
        SeekBar bar = find(id);
        assertNotNull(bar);
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
    }

    /** The colour cell of an open tool popup's palette at this index. */
    static void pickColour(int index) {
        GridView grid = find(R.id.gv_color);
        assertNotNull(grid);
        grid.getChildAt(index).findViewById(R.id.edit_item).performClick();
        AppHost.step();
    }

    static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                Button b = button(((ViewGroup) v).getChildAt(k), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
