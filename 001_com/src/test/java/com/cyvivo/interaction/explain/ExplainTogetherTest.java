package com.cyvivo.interaction.explain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.explain.doodle.DoodleView;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.ui.suspend.StuToolUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.google.gson.JsonObject;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;


import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ClassServer;
import stubserver.ExplainPeer;

/**
 * Explain together on a student's tablet: the PC starts explaining this student's picture (code 30) from the
 * explain list; strokes go both ways through the PC's socket peer.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExplainTogetherTest extends AppTest {
    private ExplainPeer mPeer;

    @After
    public void stopPeer() throws Exception {
        if (mPeer != null) {
            mPeer.stop();
        }
    }

    @Test
    public void studentExplainsOwnPicture() throws Exception {
        mPeer = new ExplainPeer(HOST);
        picture(fileServer().filesDir(), "p1.jpg");
        ClassServer pc = classServer();
        StuToolUtils.showSuspendedView();
        AppHost.run(300);
        login("student1");

        String pic = "{\"user\":\"student1\",\"name\":\"李明\",\"picture\":{\"picture_id\":1,\"picName\":\"p1.jpg\"}}";
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":37,\"type\":94,\"functionSharePicStus\":[" + pic + "]}");
        AppHost.run(1500);
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":30,\"act\":0,\"user\":\"student1\",\"name\":\"李明\",\"pictureId\":1,"
                + "\"width\":1920,\"height\":1080}");
        assertTrue(AppHost.screen(), AppHost.runUntil(() -> GlobalConfig.mStudentDoodle != null && mPeer.ends() == 1, 15000));
        AppHost.run(500);
        DoodleView teacher = GlobalConfig.mTeacherDoodle;
        DoodleView student = GlobalConfig.mStudentDoodle;
        // the explaining dialog lies above the picture list that opened it
        assertTrue(AppHost.screen(), AppHost.above(student, R.id.explainPictureList));

        // the PC shows the 800x600 picture fitted to its 1920x1080 board (x1.8): the teacher writes blue at (200, 150)
        mPeer.relay("{\"ac\":\"e\",\"pc\":\"b\",\"ut\":0}");
        for (String ac : new String[]{"p", "m", "u"}) {
            mPeer.relay("{\"ac\":\"" + ac + "\",\"dx\":360,\"dy\":270,\"ut\":0,\"el\":0}");
        }
        assertTrue(AppHost.runUntil(() -> teacher.getAllItem().size() == 1, 5000));
        float fit = teacher.getCenterWidth() / 800;
        float left = (teacher.getWidth() - teacher.getCenterWidth()) / 2;
        float top = (teacher.getHeight() - teacher.getCenterHeight()) / 2;
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.main_blue_color),
                pixel(teacher, left + 200 * fit, top + 150 * fit));

        // the student takes the red pen and writes at picture point (400, 300): the PC gets it at (720, 540)
        student.getRootView().findViewById(R.id.rb_red_pen).performClick();
        assertEquals("r", next(mPeer, "e").get("pc").getAsString());
        AppHost.run(300);
        touch(student, MotionEvent.ACTION_DOWN, left + 400 * fit, top + 300 * fit);
        touch(student, MotionEvent.ACTION_UP, left + 400 * fit, top + 300 * fit);
        JsonObject press = next(mPeer, "p");
        assertEquals(720, press.get("dx").getAsFloat(), 2);
        assertEquals(540, press.get("dy").getAsFloat(), 2);
        assertEquals(1, press.get("ut").getAsInt());

        // the PC turns the picture; then ends the explaining for everyone
        mPeer.relay("{\"ac\":\"n_r\",\"ut\":3}");
        assertTrue(AppHost.runUntil(() -> student.getRotaton() == 90 && teacher.getRotaton() == 90, 5000));
        pc.publish(ClassServer.CLASS_TOPIC, "{\"code\":30,\"act\":3}");
        assertTrue(AppHost.runUntil(() -> PaintPicSocket.getNowInstance() == null && GlobalConfig.mStudentDoodle == null, 5000));
    }

    /** An 800x600 white picture on the class PC's file server. */
    static void picture(File dir, String name) throws Exception {
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Joins the class as user (the class server's address comes as the class entry's ip list). */
    static void login(String user) {
        UserInfoResult me = new UserInfoResult();
        me.setLoginName(user);
        MMKVUtils.saveUserInfo(me);
        ServiceUtils.login(RuntimeEnvironment.getApplication(), ips());
        AppHost.runUntil(() -> InteractionApplication.sInstance.getConnected(), 15000);
        AppHost.run(1000);
    }

    /** The next message of kind ac that a tablet sent to the PC. */
    static JsonObject next(ExplainPeer peer, String ac) throws InterruptedException {
        for (JsonObject m = peer.await(5000); m != null; m = peer.await(5000)) {
            if (ac.equals(m.get("ac").getAsString())) {
                return m;
            }
        }
        throw new AssertionError("no " + ac);
    }

    private static int pixel(DoodleView view, float x, float y) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel((int) x, (int) y);
    }

    /** A finger on the dialog's window at point (x, y) of the view. */
    static void touch(DoodleView view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
        view.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }
}
