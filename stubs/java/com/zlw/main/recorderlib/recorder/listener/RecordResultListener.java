// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, not served by any registry): receives the finished
// recording, on the main thread.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {

    void onResult(File result);
}
