package com.cyvivo.pushscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.R;
import com.cyvivo.pushscreen.h264.CaptureScreen;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ClassServer;
import stubserver.ScreenPeer;

/**
 * A student grabs one of the PC's screens and pushes its own screen there. Here the job runs up to the capture: the
 * push service starts in the foreground, connects to the PC and mirrors the screen into a virtual display at the
 * broadcast height; the host's MediaCodec has no input surface, so no frame is encoded. Stopping sends the PC the
 * stream's end byte and releases the capture.
 */
public class ScreenPushTest extends ScreenTest {

    @Test
    public void studentGrabsAScreenAndPushesItToThePc() throws Exception {
        inClass("student1");
        ClassServer pc = classServer();
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":76,\"resolution\":0}");
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":53,\"layout\":4}");
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":55}");
        assertTrue(AppHost.runUntil(() -> find(R.id.gv_screens) != null, 10000));
        GridView grid = find(R.id.gv_screens);
        assertEquals(4, grid.getCount());
        assertEquals("抢屏幕", text(grid, 1));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        JsonObject grab = await(pc, 9, 10000);
        assertNotNull("no message 9", grab);
        assertEquals("student1", grab.get("user").getAsString());
        assertEquals(1, grab.get("pos").getAsInt());

        // the PC gives this student screen 1 and tells the class
        pc.publish("student1", "{\"code\":54,\"user\":\"student1\",\"pos\":1,\"on\":1}");
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":10,\"pos\":1,\"name\":\"李明\"}");
        assertTrue(AppHost.runUntil(() -> mPeer.pushers() == 1 && capture() != null, 10000));
        assertNotNull(AppHost.service(DsPushService.class));
        assertEquals(360, CaptureScreen.getInstance().getHeight());
        assertEquals("李明", text(grid, 1));
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":56}");
        assertTrue(AppHost.screen(), AppHost.runUntil(() -> find(R.id.gv_screens) == null, 5000));

        // the PC takes the screen back: the stream ends
        pc.publish("student1", "{\"code\":54,\"user\":\"student1\",\"pos\":1,\"on\":0}");
        assertTrue(AppHost.runUntil(() -> ended(mPeer), 10000));
        assertTrue(AppHost.runUntil(() -> mPeer.pushers() == 0 && capture() == null, 5000));
    }

    /** Whether a pushed stream ended (the frames before it are dropped). */
    static boolean ended(ScreenPeer peer) {
        try {
            for (Object[] f = peer.await(0); f != null; f = peer.await(0)) {
                if ((Integer) f[0] == ScreenPeer.END) {
                    return true;
                }
            }
            return false;
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The virtual display the screen capture mirrors into, or null. */
    static Display capture() {
        DisplayManager dm = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
        for (Display d : dm.getDisplays()) {
            if ("CaptureScreen".equals(d.getName())) {
                return d;
            }
        }
        return null;
    }

    static String text(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.tv_screen)).getText().toString();
    }

    /** The view with this id in the topmost window that shows one. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(int id) {
        java.util.List<View> windows = AppHost.windows();
        for (int k = windows.size() - 1; k >= 0; k--) {
            View v = windows.get(k).findViewById(id);
            if (v != null && v.isShown()) {
                return (T) v;
            }
        }
        return null;
    }
}
