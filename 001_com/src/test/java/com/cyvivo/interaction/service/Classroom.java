package com.cyvivo.interaction.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.edit.Board;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.ui.suspend.IconData;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.SharePreferenceUtils;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ClassServer;

/** The class session from the teacher's tablet too: votes and questions as the class server's messages drive them. */
public abstract class Classroom extends Board {

    /**
     * A tablet of its own: a new MQTT client id. The stored one outlives a test in this JVM, and the broker would hand
     * the previous test's session (its subscriptions) to a client that connects with it again.
     */
    private static void newTablet() {
        SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).setClientID("tablet-" + System.nanoTime());
    }

    /** Logs student1 in (Board) and lets its subscriptions to the class's topics complete. */
    protected ClassServer student() throws Exception {
        newTablet();
        ClassServer pc = studentInClass();
        AppHost.run(500);
        return pc;
    }

    /** Logs teacher1 in to the class server stand-in: the roster's three students are the class. */
    protected ClassServer teacherInClass() throws Exception {
        ClassServer pc = classServer();
        fileServer();
        newTablet();
        UserInfoResult user = new UserInfoResult();
        user.setLoginName("teacher1");
        MMKVUtils.saveUserInfo(user);
        ServiceUtils.login(RuntimeEnvironment.getApplication(), ips());
        assertTrue(AppHost.runUntil(() -> InteractionApplication.sInstance.getTeacher() != null, 15000));
        AppHost.run(300);
        return pc;
    }

    /** The PC sends a message; the app runs until the view with this id shows (0: a moment). */
    protected static void send(ClassServer pc, String topic, String json, int showing) throws Exception {
        pc.publish(topic, json);
        if (showing == 0) {
            AppHost.run(500);
        } else {
            assertTrue("no view " + showing + " after " + json, AppHost.runUntil(() -> find(showing) != null, 5000));
        }
    }

    protected static String text(int id) {
        View v = find(id);
        assertNotNull("no view " + id, v);
        return ((TextView) v).getText().toString();
    }

    /** The shown views with this id, in all windows (rows of lists and grids). */
    protected static List<View> all(int id) {
        List<View> found = new ArrayList<>();
        for (View w : AppHost.windows()) {
            collect(w, id, found);
        }
        return found;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id && v.isShown()) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                collect(((ViewGroup) v).getChildAt(k), id, found);
            }
        }
    }

    /** The texts of the shown views with this id. */
    protected static List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        for (View v : all(id)) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    protected static void tap(View v) {
        assertTrue(v.performClick());
        AppHost.step();
    }

    /** The row at this position of a shown list or grid is tapped. */
    protected static void tapRow(int listId, int position) {
        AdapterView<?> list = find(listId);
        assertNotNull("no list " + listId, list);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        AppHost.step();
    }

    /** The teacher opens the floating menu and taps the item with this icon. */
    protected static void menu(int icon) {
        click(R.id.menu_out);
        AppHost.run(500);
        GridView grid = find(R.id.menu_grid);
        for (int k = 0; k < grid.getCount(); k++) {
            if (((IconData) grid.getItemAtPosition(k)).getDrawId() == icon) {
                tapRow(R.id.menu_grid, k);
                return;
            }
        }
        throw new AssertionError("no menu item " + icon);
    }

    /** The back key, on the window that shows the view with this id. */
    protected static void back(int id) {
        View v = find(id);
        assertNotNull("no view " + id, v);
        View root = v.getRootView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.step();
    }

    /** A tap on the bar at this index of a chart with this many bars, as drawn on the screen. */
    protected static void tapBar(int chartId, int index, int bars) {
        View chart = find(chartId);
        assertNotNull("no chart " + chartId, chart);
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = chart.getWidth() * (index + 0.5f) / bars;
        float y = chart.getHeight() * 0.5f;
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.step();
    }

    /** The text of a view in the topmost window that has one, shown or not. */
    protected static String hiddenText(int id) {
        List<View> windows = AppHost.windows();
        for (int k = windows.size() - 1; k >= 0; k--) {
            View v = windows.get(k).findViewById(id);
            if (v != null) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }
}
