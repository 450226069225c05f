/*
 * Records audio to an MP3 file through the shared RecordManager singleton and returns the file to
 * the caller as the activity result. The state listener set up in initRecordEvent copies each
 * recorder state into the states field, and the start/pause button reads that field to choose
 * between start, pause and resume. When the recorder reports RECORDING, a one-second ticker
 * starts; it updates the elapsed-time label and stops recording when the limit is reached. The
 * result listener returns the finished file, or deletes it if the user pressed back. onDestroy
 * stops any recording still running and detaches both listeners.
 */
package com.luck.picture.lib;

import android.content.Intent;
import android.media.AudioFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;

public class PictureAudioRecordActivity extends AppCompatActivity {
    private static final String TAG = PictureAudioRecordActivity.class.getName();

    /**
     * 录音限制时长
     */
    private int mTimeLimit = 60;

    private ImageView startOrPauseRecord;
    private ImageView stopRecord;
    private TextView mTvTimeSpan;
    private TextView tvState;
    private Handler mHandler;
    /**
     * Elapsed seconds counted by the ticker; only startRecord resets it, so after a resume the
     * count carries on.
     */
    private int time;
    /**
     * Set before stopRecord on back so that onResult deletes the file instead of returning it.
     */
    private boolean isBackPress;
    private RecordManager recordManager = RecordManager.getInstance();
    /**
     * Last state reported by the recorder listener; it decides what the start/pause button does.
     */
    private RecordHelper.RecordState states = RecordHelper.RecordState.IDLE;

    /**
     * The limit is checked before the increment, so with a limit of 60 the tick that moves 59 to
     * 60 shows "01:00" and the next tick stops the recording.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {

            Log.i(TAG, "time" + time);

            if (mTimeLimit != 0 && time == mTimeLimit) {
                stopRecord();
                return;
            }
            time++;
            final int m = time / 60;
            final int s = time % 60;
            // 更新录音时间文本
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Pads minutes and seconds to two digits, so 125 s gives m=2, s=5 and the text
                    // "02:05"; 6000 s or more gives three-digit minutes.
                    String timeTotal = "" + m;
                    if (m < 10) {
                        timeTotal = "0" + timeTotal;
                    }
                    timeTotal += ":";
                    String sTotal = "" + s;
                    if (s < 10) {
                        sTotal = "0" + sTotal;
                    }
                    timeTotal += sTotal;
                    if (mTvTimeSpan != null)
                        mTvTimeSpan.setText(timeTotal);
                }
            });
            // 1秒循环一次
            if (mHandler != null)
                mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_audio_record);

        mTimeLimit = getIntent().getIntExtra("audio_record_limit", mTimeLimit);
        Log.d(TAG, "录音限制时长：" + mTimeLimit + "秒");
        startOrPauseRecord = (ImageView) findViewById(R.id.start_or_pause_record);
        stopRecord = (ImageView) findViewById(R.id.stop_record);
        mTvTimeSpan = (TextView) findViewById(R.id.tv_audio_time);
        tvState = (TextView) findViewById(R.id.tv_audio_state);

        isBackPress = false;
        // Sets format, sample rate and encoding on the shared manager before any start, because
        // they apply to the next recording.
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(16000));
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        initRecordEvent();

        startOrPauseRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording means pause, paused means resume, and any other state starts a fresh
                // recording.
                if (states == RecordHelper.RecordState.RECORDING) {
                    pauseRecord();
                    startOrPauseRecord.setImageResource(R.drawable.record_start);
                } else {
                    if (states == RecordHelper.RecordState.PAUSE) {
                        resumeRecord();
                    } else {
                        startRecord();
                    }
                    startOrPauseRecord.setImageResource(R.drawable.record_pause);
                }
            }
        });
        stopRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecord();
                startOrPauseRecord.setImageResource(R.drawable.record_start);
            }
        });

    }

    private void initRecordEvent() {
        recordManager.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {
                Log.d(TAG, "onStateChange" + state.name());
                states = state;
                switch (state) {
                    case PAUSE:
                        tvState.setText("暂停中");
                        break;
                    case IDLE:
                        tvState.setText("空闲中");
                        break;
                    case FINISH:
                        tvState.setText("录音结束");
                        break;
                    case RECORDING:
                        tvState.setText("录音中");
                        // A new Handler is created each time RECORDING is reported, so a resume
                        // restarts the ticker; pauseRecord has already removed it from the
                        // previous handler.
                        mHandler = new Handler();
                        mHandler.post(runnable);
                        tvState.setVisibility(View.VISIBLE);
                        mTvTimeSpan.setVisibility(View.VISIBLE);
                        break;
                    case STOP:
                        tvState.setText("停止");
                        break;
                    default:
                        tvState.setText("未知状态");
                        break;
                }
            }

            @Override
            public void onError(String error) {
                tvState.setText(error);
                Log.e(TAG, error);
            }
        });

        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File file) {
                if (isBackPress) {
                    file.delete();
                } else {
                    // Asks the media scanner to index the file, then hands its file Uri back as
                    // the RESULT_OK data.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    Intent intent = new Intent();
                    intent.setData(Uri.fromFile(file));
                    setResult(RESULT_OK, intent);
                }

            }
        });

    }

    private void startRecord() {
        isBackPress = false;
        time = 0;
        recordManager.start();
    }

    private void pauseRecord() {
        recordManager.pause();
        if (mHandler != null)
            mHandler.removeCallbacks(runnable);
    }

    private void resumeRecord() {
        recordManager.resume();
    }

    private void stopRecord() {
        recordManager.stop();
        if (mHandler != null)
            mHandler.removeCallbacks(runnable);
        // finish runs 500 ms after the stop call; the caller receives the file only if onResult
        // sets the result before then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }

        }, 500);
    }

    @Override
    public void onBackPressed() {
        // The flag must be set before stopRecord so that the deferred onResult sees it.
        isBackPress = true;
        stopRecord();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops only an active or paused recording; the listeners are cleared because the
        // singleton manager outlives this activity.
        if (states == RecordHelper.RecordState.RECORDING || states == RecordHelper.RecordState.PAUSE) {
            recordManager.stop();
        }
        if (mHandler != null)
            mHandler.removeCallbacks(runnable);
        recordManager.setRecordStateListener(null);
        recordManager.setRecordResultListener(null);
        super.onDestroy();
    }
}
