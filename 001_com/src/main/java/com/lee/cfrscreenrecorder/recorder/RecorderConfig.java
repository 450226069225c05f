/*
 * Keeps process-wide recording state in one shared instance: the projection permission result, the
 * start and pause flags, and an elapsed-seconds counter reported to a RecordListener.
 * startRecording resets the counter and creates a Handler on the calling thread's Looper, which
 * runs the tick once per second. pause and stopRecording remove the pending tick, and resume
 * schedules it again so counting continues from the kept value. Every lifecycle call and each tick
 * posts its listener callback to the main thread, so listeners run on the UI thread whichever
 * thread drives the recorder.
 */
package com.lee.cfrscreenrecorder.recorder;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class RecorderConfig {
    private int time;
    private boolean isStart;
    private boolean isPause;
    private int resultCode;
    private Intent resultData;
    private static RecorderConfig recorderConfig;
    private RecordListener listener;
    private Handler handler;

    /**
     * Returns the shared instance, creating it on the first call; later calls return the same
     * object.
     */
    public static RecorderConfig getInstance() {
        if (recorderConfig == null) {
            synchronized (RecorderConfig.class) {
                recorderConfig = new RecorderConfig();
            }
        }
        return recorderConfig;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public boolean isStart() {
        return isStart;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultData(Intent resultData) {
        this.resultData = resultData;
    }

    public Intent getResultData() {
        return resultData;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }


    /**
     * Runs on the handler's thread once a second: it increments the elapsed seconds, splits them
     * into minutes and seconds, posts zero-padded strings to the listener on the main thread, then
     * reschedules itself. For example, time 125 gives m = 2 and s = 5, delivered as "02" and "05";
     * minutes of 100 or more keep all their digits.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time++;
            int m = time / 60;
            int s = time % 60;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String mStr = "" + m;
                    if (m < 10) {
                        mStr = "0" + mStr;
                    }
                    String sStr = "" + s;
                    if (s < 10) {
                        sStr = "0" + sStr;
                    }
                    if (listener != null) {
                        listener.onRecording(mStr, sStr);
                    }
                }
            });
            // Rescheduling keeps the tick repeating; removeCallbacks in pause or stopRecording
            // cancels the next run.
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Schedules the next tick one second out without resetting time, so the count continues from
     * where pause left it; if startRecording never ran there is no handler, and only the listener
     * is told.
     */
    public void resume() {
        if (handler != null) {
            handler.postDelayed(runnable, 1000);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResumeRecord();
                }
            }
        });
    }

    /**
     * Cancels pending ticks but keeps time, so a later resume continues the same count.
     */
    public void pause() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPauseRecord();
                }
            }
        });
    }

    /**
     * Resets elapsed time to zero and creates the tick handler on the calling thread's Looper, so
     * the caller's thread must have one; the first tick fires one second later.
     */
    public void startRecording() {
        time = 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartRecording();
                }
            }
        });

        handler = new Handler();
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Cancels pending ticks and notifies the listener; time keeps its value until the next
     * startRecording resets it.
     */
    public void stopRecording() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStopRecording();
                }
            }
        });
    }
}
