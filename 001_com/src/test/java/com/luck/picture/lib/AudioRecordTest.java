package com.luck.picture.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cyvivo.idealclass.AppHost;
import com.cyvivo.idealclass.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class AudioRecordTest extends AppTest {

    /** The recorder screen records the microphone until its time limit and returns the WAV file it made. */
    @Test
    public void recordsUntilTheLimitAndReturnsTheFile() throws Exception {
        // the device's microphone: a 440 Hz tone, 16-bit little-endian at 16 kHz
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long mSample;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * mSample++ / 16000));
                    buffer[offset + i] = (byte) s;
                    buffer[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        Activity screen = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PictureAudioRecordActivity.class)
                .putExtra("audio_record_limit", 2));
        screen.findViewById(R.id.start_or_pause_record).performClick();
        assertTrue(AppHost.runUntil(() -> "00:02".contentEquals(((TextView) screen.findViewById(R.id.tv_audio_time)).getText()), 6000));
        assertEquals("录音中", ((TextView) screen.findViewById(R.id.tv_audio_state)).getText().toString());
        assertTrue("stops at the limit", AppHost.runUntil(screen::isDestroyed, 8000));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        File file = new File(shadowOf(screen).getResultIntent().getData().getPath());
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        assertEquals(16000, wav.getInt(24));
        int data = wav.getInt(40);
        assertEquals(wav.capacity() - 44, data);
        assertTrue("about two seconds: " + data, data > 32000 * 3 / 2 && data < 32000 * 5);
        // the tone's peak is in the samples, not silence
        assertTrue(Math.abs(wav.getShort(44 + 2 * 4)) > 1000 || Math.abs(wav.getShort(44 + 2 * 8)) > 1000);
    }
}
