/*
 * Records microphone audio into an AMR file while a checkbox switches between start and stop.
 * Checking the box opens a MediaRecorder on a new file and starts a once-per-second tick that
 * updates the elapsed-time label. Unchecking the box, or reaching the time limit, stops the
 * recorder, reports the path and dismisses the dialog after 500 ms. Back press instead stops the
 * recording, calls onCancel and deletes the file. On dismissal the tick is removed and the
 * recorder released; when an AudioPickActivity was given, it gets the last file path and reloads
 * its data.
 */
package com.cyvivo.filepicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyvivo.interaction.ui.ControlCheckbox;
import com.peldetro.base.utils.TimeUtils;
import com.cyvivo.filepicker.R;
import com.cyvivo.filepicker.activity.AudioPickActivity;
import com.cyvivo.filepicker.config.IdealClassConfig;
import com.cyvivo.filepicker.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 录音对话框
 */
public class AudioRecordDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "AudioRecordDialog";
    /**
     * The current or last recording, set by startRecord and read on stop, back press and
     * dismissal.
     */
    private File mRecordFile;
    private MediaRecorder mMediaRecorder;
    /**
     * Set only by the listener constructor, while mAudioPickActivity is set only by the other one,
     * so exactly one of the two is non-null.
     */
    private Context mContext;
    private AudioPickActivity mAudioPickActivity;
    private OnRecordCallbackListener listener;

    /**
     * 录音状态
     */
    private class RecordStatus {
        static final int IDLE = 0;//空闲
        static final int RECORDING = 1;//录制中
        static final int PAUSEING = 2;//暂停中
    }

    private int mRecordStatus;//当前录音状态,默认为空闲
    private ControlCheckbox mCcbStartRecord;//开始录音-停止录音按钮
    private TextView mTvTimeSpan;//录音时间
    private TextView mTvState;//录音状态

    private AudioRunnable mRunnable;
    private AudioHandler mHandler;
    /**
     * Elapsed milliseconds, reset to 0 on start and raised by 1000 per tick.
     */
    private int mTimeSpan;
    /**
     * Seconds, compared as mTimeLimit * 1000 against mTimeSpan; with 0 the first tick finds 0 == 0
     * and stops after one second.
     */
    private int mTimeLimit;

    public AudioRecordDialog(Context context, int timeLimit) {
        this(context, timeLimit, R.style.filepicker_AudioRecord);
    }

    public AudioRecordDialog(Context context, int timeLimit, OnRecordCallbackListener listener) {
        this(context, timeLimit, R.style.filepicker_AudioRecord, listener);
    }

    /**
     * The context must be an AudioPickActivity because of the cast; show() runs onCreate, so the
     * views exist once the constructor returns.
     */
    public AudioRecordDialog(Context context, int timeLimit, int themeResId) {
        super(context, themeResId);
        mAudioPickActivity = (AudioPickActivity) context;
        mTimeLimit = timeLimit;
        show();
    }

    /**
     * mAudioPickActivity stays null here, so dismissal does not notify any activity.
     */
    public AudioRecordDialog(Context context, int timeLimit, int themeResId, OnRecordCallbackListener listener) {
        super(context, themeResId);
        mContext = context;
        mTimeLimit = timeLimit;
        this.listener = listener;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filepicker_dialog_audio_record);
        setCancelable(true);
        // The back key can cancel the dialog, but a touch outside it cannot.
        setCanceledOnTouchOutside(false);
        mCcbStartRecord = (ControlCheckbox) findViewById(R.id.ccb_start_record);
        mTvTimeSpan = (TextView) findViewById(R.id.tv_audio_timespan);
        mTvState = (TextView) findViewById(R.id.tv_audio_state);
        mCcbStartRecord.setOnCheckedChangeListener(this);
        mHandler = new AudioHandler();
        mRunnable = new AudioRunnable();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops further ticks so neither stopRecord nor a label update runs after
                // dismissal.
                mHandler.removeCallbacks(mRunnable);
                if (mMediaRecorder != null) {
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
                if (mAudioPickActivity != null) {
                    // Passes null when no recording was ever started.
                    mAudioPickActivity.setLastRecordAudio(mRecordFile != null ? mRecordFile.getAbsolutePath() : null);
                    mAudioPickActivity.loadData();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A recorder exists only after a successful start, so backing out before recording skips
        // cleanup and onCancel.
        if (mMediaRecorder != null) {
            try {
                if (mRecordStatus == RecordStatus.RECORDING || mRecordStatus == RecordStatus.PAUSEING) {
                    mMediaRecorder.stop();
                    mTvState.setVisibility(View.INVISIBLE);
                    mTvTimeSpan.setVisibility(View.INVISIBLE);
                    mRecordStatus = RecordStatus.IDLE;
                }
                if (listener != null) {
                    listener.onCancel();
                }
                // The file is deleted after stop() so the recorder no longer writes to it; any
                // exception is swallowed so super.onBackPressed still closes the dialog.
                FileUtils.delExists(mRecordFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While recording, the button shows the complete-record text, so the next press unchecks
        // it and stops.
        if (isChecked) {
            if (mAudioPickActivity != null) {
                mCcbStartRecord.setText(mAudioPickActivity.getString(R.string.filepicker_complete_record));
            } else if (mContext != null) {
                mCcbStartRecord.setText(mContext.getString(R.string.filepicker_complete_record));
            }
            startRecord();
        } else {
            if (mAudioPickActivity != null) {
                mCcbStartRecord.setText(mAudioPickActivity.getString(R.string.filepicker_start_record));
            } else if (mContext != null) {
                mCcbStartRecord.setText(mContext.getString(R.string.filepicker_start_record));
            }
            stopRecord();
        }
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        try {
            // The file name is the current time with an .amr suffix inside
            // IdealClassConfig.RECORD_DIR.
            mRecordFile = new File(IdealClassConfig.RECORD_DIR + File.separator + FileUtils.getCurrentTime() + ".amr");
            FileUtils.createRecorderFile();
            mMediaRecorder = new MediaRecorder();
            //设置音频录制的声音来源
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            //设置录制的音频输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            //设置音频的编码格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 设置录制音频文件的输出路径
            mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
            // 设置采样率
            mMediaRecorder.setAudioSamplingRate(8000);

            // 准备、开始
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mTimeSpan = 0;
            // The first tick runs one second after start.
            mHandler.postDelayed(mRunnable, 1000);
            mTvState.setVisibility(View.VISIBLE);
            mTvTimeSpan.setVisibility(View.VISIBLE);
            Log.i(TAG, "开始录制");
            mRecordStatus = RecordStatus.RECORDING;
        } catch (IOException e) {
            e.printStackTrace();
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            // Unchecking re-enters onCheckedChanged with false, and stopRecord then finds
            // mMediaRecorder null and does nothing.
            mCcbStartRecord.setChecked(false);
        }
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        // Without a recorder nothing happens, not even the delayed dismiss.
        if (mMediaRecorder != null) {
            try {
                if (mRecordStatus == RecordStatus.RECORDING || mRecordStatus == RecordStatus.PAUSEING) {
                    mMediaRecorder.stop();
                    mTvState.setVisibility(View.INVISIBLE);
                    mTvTimeSpan.setVisibility(View.INVISIBLE);
                    Log.i(TAG, "完成录制");
                    mRecordStatus = RecordStatus.IDLE;
                    // The path is reported only after a successful stop of an active recording.
                    String path = mRecordFile.getAbsolutePath();
                    if (listener != null) {
                        listener.onResult(path);
                    }
                    if (mAudioPickActivity != null) {
                        FileUtils.galleryAddPic(mAudioPickActivity, path);
                    } else if (mContext != null) {
                        FileUtils.galleryAddPic(mContext, path);
                    }

                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Dismissal is scheduled even when stop() throws.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 500);
        }
    }

    /**
     * Created in onCreate on the main thread, so this handler and its posted runnables use the UI
     * looper; arg1 holds elapsed milliseconds, formatted for the label.
     */
    private class AudioHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage=" + msg.arg1);
            String time = TimeUtils.formatLongToStr(msg.arg1);
            mTvTimeSpan.setText(time);
        }
    }

    /**
     * Each run either stops at the limit or adds one second and reposts itself. With a 3-second
     * limit, the label shows 1000, 2000 and 3000, and the fourth tick, at about 4 s, finds 3000 ==
     * 3000 and stops.
     */
    private class AudioRunnable implements Runnable {
        @Override
        public void run() {
            if (mTimeSpan == mTimeLimit * 1000) {
                stopRecord();
            } else {
                mTimeSpan += 1000;
                mHandler.postDelayed(this, 1000);
                Message message = new Message();
                message.arg1 = mTimeSpan;
                message.what = 0;
                // Calls handleMessage directly instead of sending the message, so the label
                // updates at once within this tick.
                mHandler.handleMessage(message);
                Log.i(TAG, "timespan=" + mTimeSpan);
            }
        }
    }
}
