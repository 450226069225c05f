/*
 * Compresses one video file with the Transcoder library, configured through a fluent Builder whose
 * start() runs the work. startCompress checks the input path and creates the output directory. It
 * reads size, bitrate and frame rate through VideoInfo, then derives a resize fraction, a bitrate
 * cap and a frame rate before starting an asynchronous transcode. Progress and results go to the
 * builder's CompressListener. Each started job's Future is kept in a static map keyed by input
 * path so cancelCompress can stop it later.
 */
package com.cyvivo.idealclass.plugin;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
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
import java.util.concurrent.Future;

/**
 * Description：视频压缩
 */
public class CompressVideo {
    private static String TAG = "CompressVideo";

    /**
     * Maps input path to its transcode Future; a second start on the same path replaces the stored
     * Future, so cancelCompress reaches only the latest run.
     */
    private static final HashMap<String, Future<Void>> sHashMap = new HashMap<>();

    public static CompressVideo.Builder builder(Context context) {
        return new CompressVideo.Builder(context);
    }

    private static void startCompress(Context context, final Builder builder) {
        // A null input or a missing file only shows a toast; no listener method is called in these
        // cases.
        if (builder.mInput == null) {
            Toast.makeText(context, "请输入视频地址", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(builder.mInput);
        if (!file.exists()) {
            Toast.makeText(context, builder.mInput + "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        String out;
        // Makes the directory end in a slash so the input's file name can be appended directly
        // when the output path is built.
        if (builder.mOutput.endsWith("/")) {
            out = builder.mOutput;
        } else {
            out = builder.mOutput + "/";
        }

        File mOutFile = new File(out);
        if (!mOutFile.exists()) {
            mOutFile.mkdirs();
        }
        final int width = VideoInfo.getVideoWidth(builder.mInput);
        final int height = VideoInfo.getVideoHeight(builder.mInput);
        final int bitrate = VideoInfo.getVideoBitrate(builder.mInput);
        final int frame = VideoInfo.getVideoFrameRate(builder.mInput);
        // Any zero value, such as metadata the retriever could not read, is treated as a damaged
        // file.
        if (width == 0 || height == 0 || bitrate == 0 || frame == 0) {
            Toast.makeText(context, builder.mInput + "文件损坏", Toast.LENGTH_SHORT).show();
            return;
        }
        final int minWidth = Math.min(width, height);
        float scale = 1;
        // Scales the short side to 540 pixels: a 1920x1080 video has short side 1080, giving
        // 1080/540 = 2 and a fraction of 0.5. A short side below 540 keeps fraction 1, so small
        // videos are never enlarged.
        if (minWidth >= 540) {
            // 短边缩放到540
            scale = (float) minWidth / 540;
            scale = 1 / scale;
        }
        int bit;
        // Quality 2 caps the bitrate at 2,097,152 bps, quality 3 at 4,194,304 bps, and any other
        // value, including the default 1, at 1,048,576 bps; an input already below the cap keeps
        // its own bitrate.
        switch (builder.mQuality) {
            case 2: {
                bit = Math.min(bitrate, 2 * 1024 * 1024);
            }
            break;
            case 3: {
                bit = Math.min(bitrate, 4 * 1024 * 1024);
            }
            break;
            default: {
                bit = Math.min(bitrate, 1024 * 1024);
            }
        }
        // The more the bitrate is cut, the lower the frame-rate cap: an 8,388,608 bps input at
        // quality 1 gives factor 8, which falls in the above-5 band, so fps becomes min(20,
        // frame). Factors of 3 or less keep the source rate.
        float factor = ((float) bitrate / (float) bit);
        int fps = frame;
        if (factor > 10) {
            fps = Math.min(15, frame);
        } else if (factor > 5) {
            fps = Math.min(20, frame);
        } else if (factor > 3) {
            fps = Math.min(25, frame);
        }
        // Audio keeps the source channel count and sample rate and is re-encoded at 64,000 bps.
        final DefaultAudioStrategy defaultAudioStrategy = DefaultAudioStrategy.builder()
                .channels(DefaultAudioStrategy.CHANNELS_AS_INPUT)
                .sampleRate(DefaultAudioStrategy.SAMPLE_RATE_AS_INPUT)
                .bitRate(64000)
                .build();
        final DefaultVideoStrategy defaultVideoStrategy = new DefaultVideoStrategy.Builder()
                .addResizer(new FractionResizer(scale))
                .frameRate(fps)
                .bitRate(bit)
                .build();
        // The output reuses the input's file name inside the output directory.
        final File outFile = new File(out + FileUtils.getFileName(builder.mInput));
        TranscoderOptions.Builder options = Transcoder.into(new DefaultDataSink(outFile.getAbsolutePath()));
        UriDataSource uriDataSource = new UriDataSource(context, Uri.parse(builder.mInput));
        TrimDataSource clipDataSource = new TrimDataSource(uriDataSource, 0, 0);
        options.addDataSource(clipDataSource);
        Future<Void> future = options.setListener(new TranscoderListener() {
            @Override
            public void onTranscodeProgress(double progress) {
                builder.mListener.onProgress(progress);
            }

            @Override
            public void onTranscodeCompleted(int code) {
                if (code == Transcoder.SUCCESS_TRANSCODED) {
                    builder.mListener.onSuccess(outFile.getAbsolutePath());
                } else if (code == Transcoder.SUCCESS_NOT_NEEDED) {
                    builder.mListener.onSuccess(builder.mInput);
                }
            }

            @Override
            public void onTranscodeCanceled() {
                // A cancelled run removes its partial output before notifying the listener.
                if (outFile.exists()) {
                    outFile.delete();
                }
                builder.mListener.onCancel();
            }

            @Override
            public void onTranscodeFailed(Throwable exception) {
                builder.mListener.onError(exception.toString());
            }
        }).setAudioTrackStrategy(defaultAudioStrategy).setVideoTrackStrategy(defaultVideoStrategy).transcode();

        sHashMap.put(builder.mInput, future);
    }

    /**
     * Collects options for one compression; the output defaults to the external storage root and
     * quality to 1. The listener has no default and is called for every progress update and
     * outcome, so it must be set before start().
     */
    public static class Builder {
        private String mInput;
        private String mOutput = Environment.getExternalStorageDirectory().getAbsolutePath();
        private int mQuality = 1;
        private CompressListener mListener;
        private final Context mContext;

        public Builder(final Context c) {
            mContext = c;
        }

        public CompressVideo.Builder setInput(String src) {
            mInput = src;
            return this;
        }

        public CompressVideo.Builder setOutput(String output) {
            mOutput = output;
            return this;
        }

        public CompressVideo.Builder setOutQuality(int quality) {
            mQuality = quality;
            return this;
        }

        public CompressVideo.Builder progressListener(CompressListener mListener) {
            this.mListener = mListener;
            return this;
        }

        public void start() {
            startCompress(mContext, this);
        }
    }

    /**
     * Looks up the Future by the same string given to setInput; an unknown path does nothing.
     */
    public static void cancelCompress(String input) {
        if (sHashMap.get(input) != null) {
            Future<Void> future = sHashMap.get(input);
            future.cancel(true);
        }
    }

    /**
     * onSuccess receives either the new file path or, when the library reports no transcoding was
     * needed, the untouched input path; onError receives the exception's toString().
     */
    public interface CompressListener {
        void onSuccess(String path);

        void onCancel();

        void onError(String err);

        void onProgress(double progress);
    }

}
