// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, not served by any registry): records the microphone
// with android.media.AudioRecord into a PCM file, which can be paused and resumed, and on stop wraps it into
// the result file. MP3 cannot be encoded with the platform alone, so every recording is written as PCM in a
// WAV container, whatever format is asked for.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecordHelper {
    private static final String TAG = "RecordHelper";
    private static final RecordHelper INSTANCE = new RecordHelper();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Recording, and making the file after it, run one after another on this thread.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RecordHelper");
        thread.setDaemon(true);
        return thread;
    });
    private volatile RecordState mState = RecordState.IDLE;
    private RecordStateListener mStateListener;
    private RecordResultListener mResultListener;
    private RecordConfig mConfig;
    private File mResultFile;
    private File mPcmFile;

    private RecordHelper() {
    }

    public static RecordHelper getInstance() {
        return INSTANCE;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        mStateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mResultListener = listener;
    }

    /**
     * Starts a new recording that will be saved at filePath; ignored while one is recording or paused.
     */
    public void start(String filePath, RecordConfig config) {
        if (mState == RecordState.RECORDING || mState == RecordState.PAUSE) {
            Log.w(TAG, "start ignored in state " + mState);
            return;
        }
        if (config.getFormat() != null) {
            Log.i(TAG, config.getFormat() + " asked for; the recording is written as WAV");
        }
        mConfig = config;
        mResultFile = new File(filePath);
        mPcmFile = new File(filePath + ".pcm");
        File dir = mResultFile.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            notifyError("Can not create the folder " + dir);
            return;
        }
        mPcmFile.delete();
        record();
    }

    public void pause() {
        if (mState == RecordState.RECORDING) {
            setState(RecordState.PAUSE);
        }
    }

    public void resume() {
        if (mState == RecordState.PAUSE) {
            record();
        }
    }

    public void stop() {
        RecordState state = mState;
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) {
            setState(RecordState.STOP);
            if (state == RecordState.PAUSE) {
                mWorker.execute(this::makeFile);
            }
        }
    }

    private void record() {
        setState(RecordState.RECORDING);
        mWorker.execute(() -> {
            int channel = AudioFormat.CHANNEL_IN_MONO;
            int encoding = mConfig.getEncodingConfig();
            int bufferSize = AudioRecord.getMinBufferSize(mConfig.getSampleRate(), channel, encoding);
            if (bufferSize <= 0) {
                fail("The microphone does not support " + mConfig.getSampleRate() + " Hz");
                return;
            }
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mConfig.getSampleRate(),
                    channel, encoding, bufferSize);
            try (OutputStream out = new FileOutputStream(mPcmFile, true)) {
                if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    fail("The microphone can not be opened");
                    return;
                }
                audioRecord.startRecording();
                byte[] buffer = new byte[bufferSize];
                long bytesPerSecond = (long) mConfig.getSampleRate() * mConfig.getBitsPerSample() / 8;
                long started = System.currentTimeMillis();
                long recorded = 0;
                while (mState == RecordState.RECORDING) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                        recorded += read;
                        // A microphone delivers in real time; a source that answers at once is held to that pace.
                        long ahead = recorded * 1000 / bytesPerSecond - (System.currentTimeMillis() - started);
                        if (ahead > 0) {
                            Thread.sleep(ahead);
                        }
                    } else if (read < 0) {
                        throw new IOException("AudioRecord.read returned " + read);
                    }
                }
                audioRecord.stop();
            } catch (IOException | IllegalStateException | InterruptedException e) {
                fail("Recording failed: " + e.getMessage());
                return;
            } finally {
                audioRecord.release();
            }
            if (mState == RecordState.STOP) {
                makeFile();
            }
        });
    }

    /**
     * Writes the recorded PCM into the result file with a WAV header and hands it to the listener.
     */
    private void makeFile() {
        long dataLength = mPcmFile.length();
        try (InputStream in = new FileInputStream(mPcmFile); OutputStream out = new FileOutputStream(mResultFile)) {
            out.write(wavHeader(dataLength, mConfig.getSampleRate(), 1, mConfig.getBitsPerSample()));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            fail("Saving the recording failed: " + e.getMessage());
            return;
        }
        mPcmFile.delete();
        final File result = mResultFile;
        mMainHandler.post(() -> {
            if (mResultListener != null) {
                mResultListener.onResult(result);
            }
        });
        setState(RecordState.FINISH);
    }

    private static byte[] wavHeader(long dataLength, int sampleRate, int channels, int bitsPerSample) {
        int byteRate = sampleRate * channels * bitsPerSample / 8;
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, (int) (dataLength + 36));
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, byteRate);
        putShort(header, 32, channels * bitsPerSample / 8);
        putShort(header, 34, bitsPerSample);
        putAscii(header, 36, "data");
        putInt(header, 40, (int) dataLength);
        return header;
    }

    private static void putAscii(byte[] bytes, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            bytes[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putShort(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
    }

    private void fail(String error) {
        notifyError(error);
        setState(RecordState.IDLE);
    }

    private void notifyError(final String error) {
        Log.e(TAG, error);
        mMainHandler.post(() -> {
            if (mStateListener != null) {
                mStateListener.onError(error);
            }
        });
    }

    private void setState(final RecordState state) {
        mState = state;
        mMainHandler.post(() -> {
            if (mStateListener != null) {
                mStateListener.onStateChange(state);
            }
        });
    }

    public enum RecordState {
        IDLE,
        RECORDING,
        PAUSE,
        STOP,
        FINISH
    }
}
