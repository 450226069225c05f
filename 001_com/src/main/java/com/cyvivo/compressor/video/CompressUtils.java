/*
 * Builds a video transcoding job from a fluent builder and runs it with the Transcoder library.
 * startCompress checks the input path, creates the output folder and reads the source size,
 * bitrate and frame rate. From these it derives a scale factor, a bitrate cap from the quality
 * level, and a lower frame rate when the cap cuts the bitrate hard. The output goes to a new file
 * named by a random upper-case UUID, and progress, success, cancel and failure are passed on to
 * the builder's listener. The returned future is stored by input path so cancelCompress can stop
 * it.
 */
package com.cyvivo.compressor.video;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.TranscoderOptions;
import com.otaliastudios.transcoder.sink.DefaultDataSink;
import com.otaliastudios.transcoder.source.TrimDataSource;
import com.otaliastudios.transcoder.source.UriDataSource;
import com.otaliastudios.transcoder.strategy.DefaultAudioStrategy;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;
import com.otaliastudios.transcoder.resize.FractionResizer;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Future;

public class CompressUtils {

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Keyed by input path; starting the same input again replaces the earlier future, so
     * cancelCompress reaches only the latest one.
     */
    private static HashMap<String, Future<Void>> sHashMap = new HashMap<>();

    private static String TAG = "lee";
    public static class Builder {

        private String mInput;

        /**
         * The default output folder is the external storage root; a trailing slash is added later
         * if it is missing.
         */
        private String mOutput = Environment.getExternalStorageDirectory().getAbsolutePath();

        private Context mContext;

        /**
         * Values other than 2 or 3 take the low-quality branch of the bitrate switch.
         */
        private int mQuality = 1; //1:低画质，2：中画质，3：高画质

        private CompressProgressListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setInput(String input) {
            mInput = input;
            return Builder.this;
        }

        public Builder setOutput(String output) {
            mOutput = output;
            return Builder.this;
        }

        public Builder setOutQuality(int quality) {
            mQuality = quality;
            return Builder.this;
        }

        public Builder progressListener(CompressProgressListener listener) {
            mListener = listener;
            return Builder.this;
        }

        /**
         * Hands this builder to startCompress; a failed check there shows a toast and returns
         * without calling the listener.
         */
        public void start() {
            startCompress(mContext, this);
        }
    }

    private static void startCompress(Context context, final Builder builder) {
        if (builder.mInput == null) {
            Toast.makeText(context, "请输入视频地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!new File(builder.mInput).exists()) {
            Toast.makeText(context, builder.mInput+ "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        String outPutDir;
        // The file name is appended by plain string concatenation, so the folder path must end
        // with a slash.
        if (builder.mOutput.endsWith("/")) {
            outPutDir = builder.mOutput;
        } else {
            outPutDir = builder.mOutput+"/";
        }

        File file = new File(outPutDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        //分辨率
        int inWidth = VideoUtils.getVideoWidth(builder.mInput);
        int inHeight = VideoUtils.getVideoHeight(builder.mInput);
        //码率
        int bitrate = VideoUtils.getVideoBitrate(builder.mInput);
        //帧率
        int frameRate = VideoUtils.getVideoFrameRate(builder.mInput);
        // A zero in any of the four values is treated as a damaged file and stops the job with a
        // toast.
        if (inWidth == 0 || inHeight==0 || bitrate == 0 || frameRate ==0) {
            Toast.makeText(context, builder.mInput+ "文件损坏", Toast.LENGTH_SHORT).show();
            return;
        }

        // E.g. 1920x1080 has a short side of 1080, so sf is 540/1080 = 0.5 and the output is
        // 960x540; a short side below 540 keeps sf at 1.
        float sf = 1f;
        //宽和高很大的情况下，我们需要宽和高至少有一个在540附近
        if (Math.min(inWidth, inHeight) >= 540) {
            sf = 1f / ((float) Math.min(inWidth, inHeight) / 540);
        }

        //码率
        int outBitrate;
        // The caps are 1, 2 or 4 x 1024 x 1024 bits per second; a source already below its cap
        // keeps its own bitrate.
        switch (builder.mQuality) {
            case 1: //低画质
            default:
                outBitrate = Math.min(bitrate, 1024 * 1024);
                break;
            case 2: //中画质
                outBitrate = Math.min(bitrate, 2 * 1024 * 1024);
                break;
            case 3: //高质量
                outBitrate = Math.min(bitrate, 4 * 1024 * 1024);
                break;
        }
        // The ratio of source to output bitrate sets the frame rate ceiling; e.g. 12,000,000 at
        // the low level gives about 11.4, which is above 10, so the output runs at most 15 fps. A
        // ratio of 3 or less keeps the source frame rate.
        float xrate = (float) bitrate / outBitrate;
        //帧率
        int outFrameRate;
        if (xrate > 10) {
            outFrameRate = Math.min(15, frameRate);
        }else if (xrate > 5) {
            outFrameRate = Math.min(20, frameRate);
        }else if (xrate > 3) {
            outFrameRate = Math.min(25, frameRate);
        }else {
            outFrameRate = frameRate;
        }
        Log.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~");
        Log.d(TAG, "输入宽:"+inWidth);
        Log.d(TAG, "输入高:"+inHeight);
        Log.d(TAG, "输入码率:"+bitrate);
        Log.d(TAG, "输入帧率:"+frameRate);

        Log.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~");
        Log.d(TAG, "输出宽:"+inWidth * sf);
        Log.d(TAG, "输出高:"+inHeight * sf);
        Log.d(TAG, "输出码率:"+outBitrate);
        Log.d(TAG, "输出帧率:"+outFrameRate);
        Log.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~");

        // Audio keeps the source channel count and sample rate and is re-encoded at 64 kbit/s.
        DefaultAudioStrategy audioStrategy = DefaultAudioStrategy.builder()
                .channels(DefaultAudioStrategy.CHANNELS_AS_INPUT)
                .sampleRate(DefaultAudioStrategy.SAMPLE_RATE_AS_INPUT)
                .bitRate(64000L)
                .build();

        DefaultVideoStrategy videoStrategy = new DefaultVideoStrategy.Builder()
                .addResizer(new FractionResizer(sf))
                .frameRate(outFrameRate)
                .bitRate(outBitrate)
                .build();

        // The same UUID names the output file and is handed to onSuccess.
        String uuid = UUID.randomUUID().toString().toUpperCase();
        File outFile = new File(outPutDir+uuid+".mp4");
        TranscoderOptions.Builder options = Transcoder.into(new DefaultDataSink(outFile.getAbsolutePath()));
        UriDataSource uriDataSource = new UriDataSource(context, Uri.parse(builder.mInput));
        // Zero trim at both ends, so the whole source is transcoded.
        TrimDataSource trimDataSource = new TrimDataSource(uriDataSource, 0, 0);

        options.addDataSource(trimDataSource);
        Future<Void> future = options.setListener(new TranscoderListener() {
            public void onTranscodeProgress(double progress) {
                builder.mListener.onProgress(progress);
            }
            public void onTranscodeCompleted(int successCode) {
                if (successCode == Transcoder.SUCCESS_TRANSCODED) {
                    builder.mListener.onSuccess(outFile.getAbsolutePath(), uuid);
                } else if (successCode == Transcoder.SUCCESS_NOT_NEEDED) {
                    // When the library reports that no transcoding was needed, the input path is
                    // reported as the result, together with an empty uuid.
                    builder.mListener.onSuccess(builder.mInput, "");
                }
            }
            public void onTranscodeCanceled() {
                // A canceled job deletes any partly written output before the listener is told.
                if (outFile.exists()) {
                    outFile.delete();
                }
                builder.mListener.onCancel();
            }
            public void onTranscodeFailed(Throwable exception) {
                builder.mListener.onError(exception.toString());
            }
        }).setAudioTrackStrategy(audioStrategy)
        .setVideoTrackStrategy(videoStrategy)
        .transcode();
        // The entry is keyed by the raw input string, so cancelCompress must be passed exactly the
        // same string.
        sHashMap.put(builder.mInput, future);
    }

    public static void cancelCompress(String mInput) {
        // Inputs that were never started, or that failed the checks, have no entry and are
        // ignored; cancel(true) allows the running transcode to be interrupted.
        if (sHashMap.get(mInput) != null) {
            sHashMap.get(mInput).cancel(true);
        }
    }
}
