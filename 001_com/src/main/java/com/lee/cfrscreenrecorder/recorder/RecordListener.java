/*
 * Callbacks a recorder fires as recording starts, pauses, resumes, stops and ticks elapsed time.
 */
package com.lee.cfrscreenrecorder.recorder;

public interface RecordListener {
     void onResumeRecord();

     void onPauseRecord();

     void onStartRecording();

     void onStopRecording();

     void onRecording(String minute,String second);

}
