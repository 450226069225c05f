package com.lee.cfrscreenrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;
import com.cyvivo.idealclass.lee.MainActivity;
import com.cyvivo.pushscreen.ScreenTest;
import com.lee.cfrscreenrecorder.R;
import com.lee.cfrscreenrecorder.model.ScreenConfig;
import com.lee.cfrscreenrecorder.recorder.RecorderConfig;
import com.lee.cfrscreenrecorder.utils.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

/**
 * The screen recorder driven from its settings overlay and its notification's buttons (through NotificationService):
 * dynamic frame rate chosen, record, pause, resume, stop into the record folder; the camera overlay; home; close.
 * Here the recording runs up to the file: the muxer writes to cyvivo/ScreenRecord, the host has no encoder input
 * surface, so no video frame is encoded; the fixed-frame mode and its screenshot need GL, which the host has not.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRecorderTest extends AppTest {

    @Test
    public void recordsFromTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the home screen keeps the capture grant (its request 99)
        RecorderConfig.getInstance().setResultCode(Activity.RESULT_OK);
        RecorderConfig.getInstance().setResultData(ScreenTest.grant());
        // the microphone hears a tone (44.1 kHz, 16 bit, mono), read at the pace it is spoken
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int k = 0; k < size; k++) {
                    data[offset + k] = (byte) (k % 100);
                }
                SystemClock.sleep(size * 1000L / 88200);
                return size;
            }
        });
        String[] stopped = new String[1];
        ScreenRecorderService.sMOnScreenRecordListener = new ScreenRecorderService.OnScreenRecordListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop(String path) {
                stopped[0] = path;
            }
        };

        // the settings overlay: dynamic frame rate
        app.startService(new Intent(app, ScreenRecorderService.class).setAction(ScreenConfig.Action.ACTION_MENU));
        AppHost.step();
        find(R.id.fixedFrame).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.b));
        assertFalse(SharedUtils.getFixedFrame());
        assertEquals("动态帧率", ((TextView) find(R.id.fixedFrameID)).getText().toString());
        find(R.id.close).performClick();
        AppHost.step();

        tap("录屏");
        assertTrue(AppHost.runUntil(() -> RecorderConfig.getInstance().isStart(), 5000));
        File folder = new File(Environment.getExternalStorageDirectory(), "cyvivo/ScreenRecord");
        // the sound goes into the file; video frames would too, but the host's encoder has no input surface
        assertTrue(AppHost.runUntil(() -> folder.list() != null && folder.list().length == 1
                && folder.listFiles()[0].length() > 0, 5000));
        tap("暂停");
        assertTrue(AppHost.runUntil(() -> RecorderConfig.getInstance().isPause(), 5000));
        tap("继续");
        assertTrue(AppHost.runUntil(() -> !RecorderConfig.getInstance().isPause(), 5000));
        tap("停止");
        assertTrue(AppHost.runUntil(() -> stopped[0] != null, 5000));
        assertEquals(folder.listFiles()[0].getPath(), stopped[0]);
        assertFalse(RecorderConfig.getInstance().isStart());

        tap("摄像头");
        assertTrue(AppHost.runUntil(() -> findOrNull(R.id.cameraTextureView) != null, 5000));
        // a tap on the notification opens the home screen (the screen itself is the home page's job)
        notification().contentIntent.send();
        AppHost.step();
        Intent home = null;
        for (int k = 0; k < 250 && (home = shadowOf(app).getNextStartedActivity()) == null; k++) {
            Thread.sleep(20);
        }
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // swiping it away closes the recorder
        notification().deleteIntent.send();
        assertTrue(AppHost.runUntil(() -> notificationOrNull() == null && AppHost.service(ScreenRecorderService.class) == null, 5000));
    }

    private static Notification notificationOrNull() {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(nm).getNotification(ScreenConfig.ID_INTERACTIVE);
    }

    private static Notification notification() {
        Notification n = notificationOrNull();
        assertNotNull(n);
        return n;
    }

    /** Taps the notification's button with this title. */
    private static void tap(String title) throws PendingIntent.CanceledException {
        for (Notification.Action a : notification().actions) {
            if (title.contentEquals(a.title)) {
                a.actionIntent.send();
                AppHost.step();
                return;
            }
        }
        throw new AssertionError("no button " + title);
    }

    private static View findOrNull(int id) {
        for (View root : AppHost.windows()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    private static View find(int id) {
        View v = findOrNull(id);
        assertNotNull(AppHost.screen(), v);
        return v;
    }
}
