/*
 * Captures the screen from a MediaProjection into an H.264 encoder, can also record the microphone
 * into an AAC encoder on a second thread, and muxes both into an MP4 file at the given path. run
 * prepares the encoders, opens the muxer and points a virtual display either at the encoder's
 * input surface or, in fixed-frame mode, at an EGLRender surface that redraws into the encoder.
 * The muxer starts only after the video track, and the audio track when audio is on, have been
 * added from the encoders' output formats; samples drained before that are dropped. Both tracks
 * stamp samples from getPTSUs, which subtracts accumulated pause time and never goes below the
 * last written stamp. stopScreen sets the shared quit flag that ends the audio and non-fixed video
 * loops, and run's finally block then calls release.
 */
package com.lee.cfrscreenrecorder.recorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.lee.cfrscreenrecorder.glec.EGLRender;
import com.lee.cfrscreenrecorder.service.ScreenRecorderService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScreenRecorder extends Thread {
    private String TAG = "ScreenRecorder";
    private int mWidth;
    private int mHeight;
    private int mBitRate;
    private int mFrameRate;
    private int mChannel;
    private MediaMuxer mMuxer;
    private VirtualDisplay mVirtualDisplay;
    private MediaCodec videoEncoder;
    private MediaCodec audioEncoder;
    private Surface surface;
    private boolean mIsAudioSource;
    private boolean mIsFixedFrame;
    private AtomicBoolean mQuit;
    private MediaProjection mMediaProjection;
    /**
     * Dequeue timeout in microseconds, so each dequeue call waits at most 10 ms.
     */
    private int TIMEOUT_US = 10000;

    private EGLRender eglRender;

    private boolean mVideoChangedFormatDone;//视频track是否添加完毕
    private boolean mAudioChangedFormatDone;//音频track是否添加完毕

    /**
     * Track indexes from MediaMuxer.addTrack; they stay -1 until the matching encoder reports its
     * output format.
     */
    private int mVideoTrackIndex = -1;
    private int mAudioTrackIndex = -1;

    /**
     * Set once the muxer has started; sample writes are skipped until then, and any later format
     * change throws.
     */
    private boolean mMuxerStarted;

    private MediaCodec.BufferInfo mVideoBufferInfo = new MediaCodec.BufferInfo();
    private MediaCodec.BufferInfo mAudioBufferInfo = new MediaCodec.BufferInfo();

    //设置暂停
    private long mLastPausedTimeUs = 0;
    /**
     * Stamp of the last sample written to either track; getPTSUs never returns less than this,
     * which keeps both tracks non-decreasing.
     */
    private long prevOutputPTSUs = 0;
    /**
     * Microseconds subtracted from the monotonic clock; resumeScreen adds each pause's length, and
     * getPTSUs lowers it when it has to clamp.
     */
    private long offsetPTSUs = 0;
    private String mOutPath;
    /**
     * Checked by the audio loop and the non-fixed-frame video loop, which skip reading and
     * draining while it is set.
     */
    private boolean isPause;

    private Context mContext;

    /**
     * Reads 16-bit PCM from the microphone at 44100 Hz, stereo when mChannel is 2 and mono
     * otherwise, and passes each chunk to encodeAudio with one timestamp taken after the read.
     */
    private class AudioThread extends Thread {

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            // The read buffer uses the minimum size AudioRecord reports, so each read returns at
            // most that many bytes.
            int bufferSize = AudioRecord.getMinBufferSize(44100, mChannel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC, 44100, mChannel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

            try {

                byte[] audioBuffer = new byte[bufferSize];

                audioRecord.startRecording();

                try {
                    while (!mQuit.get()) {
                        // While paused the loop spins without reading, so no audio is encoded for
                        // the paused span.
                        if (isPause) {
                            continue;
                        }

                        int len = audioRecord.read(audioBuffer, 0, audioBuffer.length);
                        if (len > 0) {
                            // Quit is checked again after the blocking read, so no chunk is
                            // encoded once stop has been requested.
                            if (!mQuit.get()) {
                                encodeAudio(audioBuffer, len, getPTSUs());
                            }
                        }
                    }
                } finally {
                    // The nested finally blocks make stop run before release, even if reading or
                    // encoding throws.
                    audioRecord.stop();
                }
            } finally {
                audioRecord.release();
            }
        }
    }

    /**
     * Only stores settings; nothing is opened until the thread starts. A bitrate of zero or less
     * lets prepareVideoEncoder derive one, and any channel value other than 2 means mono.
     */
    public ScreenRecorder(Context context, int width, int height, int bitrate, int framerate, int channel, boolean isFixedFrame, boolean isAudio, String path, MediaProjection mediaProjection) {
        super();
        mWidth = width;
        mHeight = height;
        mBitRate = bitrate;
        mChannel = channel;
        mContext = context;
        mOutPath = path;
        mFrameRate = framerate;
        mIsFixedFrame = isFixedFrame;
        mIsAudioSource = isAudio;
        mMediaProjection = mediaProjection;
        mQuit = new AtomicBoolean(false);
        mVideoChangedFormatDone = false;
        mAudioChangedFormatDone = false;
        mMuxerStarted = false;
        isPause = false;
    }


    /**
     * Order matters: the encoders must exist before the virtual display, because the display draws
     * into the encoder's surface, or into the EGLRender decode surface in fixed-frame mode. In
     * non-fixed mode startRecordScreen blocks here draining video until quit. The finally block
     * releases everything whether recording ends normally or an IOException stops the service.
     */
    public void run() {
        super.run();
        try {
            prepareVideoEncoder();
            if (mIsAudioSource) {
                prepareAudioEncoder();
            }
            mMuxer = new MediaMuxer(mOutPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // From Android 14 (target 34) a projection captures only once a callback is registered.
            mMediaProjection.registerCallback(new MediaProjection.Callback() {
            }, null);
            // Uses density 1 and the auto-mirror flag; the target surface decides whether frames
            // go straight to the encoder or through EGLRender.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenRecorder", mWidth, mHeight, 1, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mIsFixedFrame ? eglRender.getDecodeSurface() : surface, null, null);
            startRecordScreen();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "mMuxer异常" + e.toString());
            Intent intent = new Intent(mContext, ScreenRecorderService.class);
            mContext.stopService(intent);
        } finally {
            release();
        }
    }

    /**
     * Configures an H.264 encoder fed through a surface, with a key frame requested every second.
     * With no bitrate given it uses frameRate × width × height / 4; for example, 30 fps at
     * 1280×720 gives 6,912,000 bits per second.
     */
    private void prepareVideoEncoder() throws IOException {
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate > 0 ? mBitRate : mFrameRate * mWidth * mHeight / 4);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mFrameRate);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        Log.d(TAG, "created video format: " + videoFormat);
        videoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        videoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface must be created after configure and before start.
        surface = videoEncoder.createInputSurface();
        if (mIsFixedFrame) {
            eglRender = new EGLRender(surface, mWidth, mHeight, mFrameRate);
            // EGLRender calls onUpdate after it draws a frame, which drains one encoder output
            // here. onCutScreen writes the given bitmap as a full-quality JPEG, named by the
            // current time, in the external storage root.
            eglRender.setCallBack(new EGLRender.onFrameCallBack() {
                @Override
                public void onUpdate() {
                    startVideoEncoder();
                }

                @Override
                public void onCutScreen(Bitmap bitmap) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String fileStr = Environment.getExternalStorageDirectory() + "/"
                            + simpleDateFormat.format(new Date()) + ".jpg";

                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(new File(fileStr));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        Toast.makeText(mContext, "图片保存成功：" + fileStr, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        videoEncoder.start();
    }

    private void prepareAudioEncoder() throws IOException {
        // AAC-LC at 44100 Hz and 128 kbps, with a channel count and mask that match what
        // AudioThread records.
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, mChannel == 2 ? 2 : 1);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, mChannel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        Log.d(TAG, "created audio format: " + audioFormat);
        audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        audioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        audioEncoder.start();
    }

    private AudioThread mAudioThread;

    /**
     * The audio thread is started at most once. Fixed-frame mode hands frame pacing to EGLRender;
     * otherwise this thread drains the video encoder itself.
     */
    private void startRecordScreen() {
        if (mIsAudioSource) {
            if (mAudioThread == null) {
                mAudioThread = new AudioThread();
                mAudioThread.start();
            }
        }
        if (mIsFixedFrame) {
            eglRender.start();
        } else {
            startVideoEncoder();
        }
    }

    /**
     * In fixed-frame mode this drains a single output per EGLRender callback; otherwise it loops
     * until quit and leaves the encoder undrained while paused.
     */
    private void startVideoEncoder() {
        if (mIsFixedFrame) {
            encodeVideo();
        } else {
            while (!mQuit.get()) {
                if (!isPause) {
                    encodeVideo();
                }
            }
        }
    }

    /**
     * Handles one dequeue result: a format change adds the video track, an empty wait sleeps 10
     * ms, and a real buffer is written and then returned to the codec. Other negative statuses are
     * ignored.
     */
    private void encodeVideo() {
        int index = videoEncoder.dequeueOutputBuffer(mVideoBufferInfo, TIMEOUT_US);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            resetVideoOutputFormat();
        } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (index >= 0) {
            encodeToVideoTrack(index);
            videoEncoder.releaseOutputBuffer(index, false);
        }
    }

    /**
     * Runs when the encoder first reports its output format; the track must be added before the
     * muxer starts, hence the throw afterwards. With no muxer it asks the service to stop through
     * ACTION_STOP, using startForegroundService on Android O and later.
     */
    public void resetVideoOutputFormat() {
        if (mMuxerStarted) {
            throw new IllegalStateException("output format already changed!");
        }

        MediaFormat newFormat = videoEncoder.getOutputFormat();
        if (mMuxer == null) {
            Intent intent = new Intent(mContext, ScreenRecorderService.class);
            intent.setAction("ACTION_STOP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
            Log.d(TAG, "视频混合器出错");
            return;
        }
        mVideoTrackIndex = mMuxer.addTrack(newFormat);
        mVideoChangedFormatDone = true;
        startMuxer();
    }

    /**
     * Mirrors resetVideoOutputFormat for the audio track.
     */
    public void resetAudioOutputFormat() {
        if (mMuxerStarted) {
            throw new IllegalStateException("output format already changed!");
        }

        MediaFormat newFormat = audioEncoder.getOutputFormat();
        if (mMuxer == null) {
            Intent intent = new Intent(mContext, ScreenRecorderService.class);
            intent.setAction("ACTION_STOP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent);
            } else {
                mContext.startService(intent);
            }
            Log.d(TAG, "音频混合器出错");
            return;
        }
        mAudioTrackIndex = mMuxer.addTrack(newFormat);
        mAudioChangedFormatDone = true;
        startMuxer();
    }

    /**
     * Starts the muxer only once every expected track exists: video is always required, audio only
     * when mIsAudioSource is set. If the audio format arrives first this returns early, and the
     * later video format call starts the muxer.
     */
    private void startMuxer() {

        if (!mVideoChangedFormatDone) {
            return;
        }

        if (mAudioChangedFormatDone || !mIsAudioSource) {
            mMuxer.start();
            mMuxerStarted = true;
            Log.d(TAG, "mMuxer开始");
        }
    }

    private void encodeToVideoTrack(int index) {
        ByteBuffer encodedData = videoEncoder.getOutputBuffer(index);

        // Codec config data is given size zero so it is never written as a sample.
        if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            mVideoBufferInfo.size = 0;
        }

        if (mVideoBufferInfo.size == 0) {
            encodedData = null;
        }

        // The encoder's own timestamp is replaced by getPTSUs, which shares the pause offset and
        // the floor with the audio track.
        mVideoBufferInfo.presentationTimeUs = getPTSUs();

        if (encodedData != null && mMuxerStarted) {
            // Position and limit bound the buffer to the valid bytes described by the buffer info.
            encodedData.position(mVideoBufferInfo.offset);
            encodedData.limit(mVideoBufferInfo.offset + mVideoBufferInfo.size);
            //写入视频资源
            mMuxer.writeSampleData(mVideoTrackIndex, encodedData, mVideoBufferInfo);
            prevOutputPTSUs = mVideoBufferInfo.presentationTimeUs;
        }
    }


    /**
     * Splits one PCM chunk across encoder input buffers and, after each attempt, drains at most
     * one output buffer; every piece of the chunk gets the same timestamp. For example, a
     * 3584-byte chunk with 8192 bytes free in the input buffer is queued whole, i reaches 3584,
     * and the loop ends after one drain.
     */
    private void encodeAudio(byte[] audioBuffer, int len, long presentationTimeUs) {
        ByteBuffer[] inputBuffers = audioEncoder.getInputBuffers();

        for (int i = 0; !mQuit.get() && i < len; ) {
            //从编解码器获取有效的输入缓冲区索引，以便之后用数据填充。
            int inputBufIndex = audioEncoder.dequeueInputBuffer(TIMEOUT_US);
            // When no input buffer frees up within the timeout, i stays the same and this pass
            // only drains output before trying again.
            if (inputBufIndex >= 0) {
                ByteBuffer inputBuf = inputBuffers[inputBufIndex];
                inputBuf.clear();
                int bufsz = inputBuf.remaining();
                // Clamps the copy to the bytes left in the chunk.
                if (i + bufsz >= len)
                    bufsz = len - i;
                if (bufsz > 0) {
                    if (audioBuffer != null)
                        inputBuf.put(audioBuffer, i, bufsz);
                }

                i += bufsz;
                audioEncoder.queueInputBuffer(inputBufIndex, 0, bufsz, presentationTimeUs, 0);
            }

            //等待输出
            int encoderStatus = audioEncoder.dequeueOutputBuffer(mAudioBufferInfo, TIMEOUT_US);
            // The same three cases as encodeVideo, applied to the audio encoder.
            if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                resetAudioOutputFormat();
            } else if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (encoderStatus >= 0) {
                encodeToAudioTrack(encoderStatus);
                audioEncoder.releaseOutputBuffer(encoderStatus, false);
            }
        }
    }

    private void encodeToAudioTrack(int index) {
        ByteBuffer encodedData = audioEncoder.getOutputBuffer(index);
        if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            mAudioBufferInfo.size = 0;
        }
        if (mAudioBufferInfo.size == 0) {
            encodedData = null;
        } else {
            Log.d(TAG, "AudioSize=" + mAudioBufferInfo.size);

        }
        // Restamped from getPTSUs like the video samples, so both tracks share one clock.
        mAudioBufferInfo.presentationTimeUs = getPTSUs();
        if (encodedData != null && mMuxerStarted) {
            encodedData.position(mAudioBufferInfo.offset);
            encodedData.limit(mAudioBufferInfo.offset + mAudioBufferInfo.size);
            mMuxer.writeSampleData(mAudioTrackIndex, encodedData, mAudioBufferInfo);
            prevOutputPTSUs = mAudioBufferInfo.presentationTimeUs;
        }

    }

    // 时间戳减去暂停累计的偏移，并保证不小于上一次输出的时间戳
    private synchronized long getPTSUs() {
        // Example: a clock of 5,000,000 µs and an offset of 1,000,000 give 4,000,000. If the last
        // written stamp was 4,000,500, the 500 µs gap is taken off the offset and 4,000,500 is
        // returned, and later calls keep the lowered offset.
        long result = System.nanoTime() / 1000 - offsetPTSUs;

        if (result < prevOutputPTSUs) {
            long diff = prevOutputPTSUs - result;
            offsetPTSUs -= diff;
            result += diff;
        }
        return result;
    }

    /**
     * Records when the pause began so resumeScreen can measure it; in fixed-frame mode EGLRender
     * is paused too.
     */
    public void pauseScreen() {
        isPause = true;
        mLastPausedTimeUs = System.nanoTime() / 1000;
        if (mIsFixedFrame) {
            if (eglRender != null) {
                eglRender.pause();
            }
        }
    }

    /**
     * Adds the paused span to the offset so the timeline continues without a gap: paused at
     * 10,000,000 µs and resumed at 13,000,000 adds 3,000,000. Resetting mLastPausedTimeUs to 0
     * stops a repeated resume from adding the span twice, and locking on this keeps the update
     * from interleaving with getPTSUs.
     */
    public void resumeScreen() {
        isPause = false;
        synchronized (this) {
            if (mLastPausedTimeUs != 0) {
                offsetPTSUs += (System.nanoTime() / 1000 - mLastPausedTimeUs);
                mLastPausedTimeUs = 0;
            }
        }
        if (mIsFixedFrame) {
            if (eglRender != null) {
                eglRender.resume();
            }
        }
    }

    /**
     * Stops EGLRender first in fixed-frame mode, then raises the quit flag that ends the audio and
     * video loops.
     */
    public void stopScreen() {
        if (mIsFixedFrame) {
            if (eglRender != null) {
                eglRender.stop();
            }
        }
        mQuit.set(true);
    }

    /**
     * Runs from run's finally block. The media scan broadcast for the output path goes out first.
     * The audio thread is joined before the audio encoder is stopped, so encodeAudio is no longer
     * using the codec. The muxer is stopped last, and a stop failure is only logged while the
     * muxer is still released.
     */
    public void release() {
        //告知媒体扫描仪扫描录制的视频文件
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(mOutPath)));
        mContext.sendBroadcast(mediaScanIntent);

        Log.d(TAG, "释放");
        if (videoEncoder != null) {
            videoEncoder.stop();
            videoEncoder.release();
            videoEncoder = null;
        }
        // Quit is set before joining so the audio loop exits and join can return.
        mQuit.set(true);
        if (mAudioThread != null) {
            try {
                mAudioThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (audioEncoder != null) {
            audioEncoder.stop();
            audioEncoder.release();
            audioEncoder = null;
        }
        if (mAudioThread != null) {
            mAudioThread = null;
        }
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
            mMediaProjection = null;
        }

        if (mMuxer != null) {
            try {
                mMuxer.stop();
            } catch (Exception e) {
                Log.d(TAG, "释放异常,合成失败");
            } finally {
                mMuxer.release();
                mMuxer = null;
            }
        }

    }

    /**
     * Asks EGLRender to capture a frame, which comes back through onCutScreen; eglRender is
     * created only in fixed-frame mode.
     */
    public void cutScreen() {
        eglRender.cutScreen();
    }
}
