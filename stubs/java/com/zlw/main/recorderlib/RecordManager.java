// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, not served by any registry): the entry point that
// holds the recording settings and starts, pauses, resumes and stops the recorder. Recordings are saved as
// "Record/record_<time>.wav" under the external storage root.
package com.zlw.main.recorderlib;

import android.os.Environment;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final RecordManager INSTANCE = new RecordManager();
    private RecordConfig mConfig = new RecordConfig();

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        mConfig.setFormat(format);
    }

    public void changeRecordConfig(RecordConfig config) {
        mConfig = config;
    }

    public RecordConfig getRecordConfig() {
        return mConfig;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        RecordHelper.getInstance().setRecordStateListener(listener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        RecordHelper.getInstance().setRecordResultListener(listener);
    }

    public void start() {
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date()) + ".wav";
        File file = new File(new File(Environment.getExternalStorageDirectory(), "Record"), name);
        RecordHelper.getInstance().start(file.getAbsolutePath(), mConfig);
    }

    public void pause() {
        RecordHelper.getInstance().pause();
    }

    public void resume() {
        RecordHelper.getInstance().resume();
    }

    public void stop() {
        RecordHelper.getInstance().stop();
    }
}
