package com.cyvivo.filepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.ListView;

import com.cyvivo.filepicker.activity.AudioPickActivity;
import com.cyvivo.filepicker.filter.entity.BaseFile;
import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

@Config(shadows = AudioPickTest.DeviceRecorder.class)
public class AudioPickTest extends AppTest {
    private static final byte[] AMR = "#!AMR\n<frames of the device's recording>".getBytes(StandardCharsets.US_ASCII);

    /** The device's recorder: writes what it recorded to the output file when it stops. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        @Override
        @Implementation
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), AMR);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The audio picker records a voice note in its record dialog; the note is listed, chosen and returned. */
    @Test
    public void recordedNoteIsChosenAndReturned() throws Exception {
        Activity picker = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), AudioPickActivity.class));
        picker.findViewById(R.id.filepicker_record).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ccb_start_record).performClick();
        AppHost.run(1500);
        dialog.findViewById(R.id.ccb_start_record).performClick();
        assertTrue(AppHost.runUntil(() -> !dialog.isShowing(), 2000));

        ListView list = picker.findViewById(R.id.filepicker_audio_list);
        assertEquals(0, list.getCheckedItemPosition());
        picker.findViewById(R.id.filepicker_done).performClick();
        AppHost.step();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<BaseFile> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra(AudioPickActivity.RESULT_PICK_AUDIO);
        File file = new File(chosen.get(0).getPath());
        assertTrue(file.getName().endsWith(".amr"));
        assertEquals(new String(AMR, StandardCharsets.US_ASCII), new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && file.equals(new File(i.getData().getPath()))));
    }
}
