package com.cyvivo.pushscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.cyvivo.idealclass.AppHost;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ClassServer;

/**
 * A student watches the teacher's broadcast (49) that the PC relays: the receive window shows the PC's picture
 * frames on its ScreenSurfaceView and reconnects when the network drops; the teacher monitors this student (50),
 * the broadcast ends (its window closes, the student's own push goes on) and the monitoring is cancelled (77). H.264 frames would go to the decoder, which the host does not have: the test sends
 * picture frames (type 1), which the view draws itself.
 */
public class ScreenReceiveTest extends ScreenTest {

    @Test
    public void studentWatchesBroadcastThenIsMonitored() throws Exception {
        inClass("student1");
        ClassServer pc = classServer();
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":49,\"act\":1,\"Initiator\":\"md\",\"srcName\":\"王老师\"}");
        assertTrue(AppHost.runUntil(() -> view() != null && view().getWidth() > 0, 10000));
        assertTrue(AppHost.screen().contains("正在观看王老师的屏幕"));
        ScreenSurfaceView view = view();
        AtomicInteger frames = giveSurface(view);
        assertTrue(AppHost.runUntil(() -> mPeer.receivers() == 1, 5000));
        byte[] picture = jpeg();
        mPeer.send(1, picture);
        assertTrue(AppHost.runUntil(() -> frames.get() == 1, 5000));

        // the network drops: the receiver connects again and shows the next frame
        mPeer.drop();
        assertTrue(AppHost.runUntil(() -> mPeer.receiverConnections() == 2 && mPeer.receivers() == 1, 5000));
        mPeer.send(1, picture);
        assertTrue(AppHost.runUntil(() -> frames.get() == 2, 5000));

        // the teacher watches this student's screen; the broadcast ends, the student's screen still goes
        pc.publish("student1", "{\"code\":50}");
        assertTrue(AppHost.runUntil(() -> mPeer.pushers() == 1, 10000));
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":49,\"act\":0,\"Initiator\":\"md\",\"srcName\":\"王老师\"}");
        assertTrue(AppHost.runUntil(() -> view() == null && mPeer.receivers() == 0, 5000));
        assertFalse(view.isAttachedToWindow());
        AppHost.run(500);
        assertEquals(1, mPeer.pushers());
        pc.publish("student1", "{\"code\":77}");
        assertTrue(AppHost.runUntil(() -> ScreenPushTest.ended(mPeer) && mPeer.pushers() == 0, 10000));
    }

    private static byte[] jpeg() {
        Bitmap b = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFFF8000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** The receive window's view, or null. */
    static ScreenSurfaceView view() {
        for (View root : AppHost.windows()) {
            ScreenSurfaceView v = find(root);
            if (v != null && v.isAttachedToWindow()) {
                return v;
            }
        }
        return null;
    }

    private static ScreenSurfaceView find(View v) {
        if (v instanceof ScreenSurfaceView) {
            return (ScreenSurfaceView) v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                ScreenSurfaceView found = find(((ViewGroup) v).getChildAt(k));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
