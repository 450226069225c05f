package com.cyvivo.compressor.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩入口：Luban.with(context).load(path)...launch()。
 * 压缩在后台线程依次进行，onStart / onSuccess / onError 回调在主线程。
 */
public class Luban {

    private final String mTargetDir;
    private final int mLeastCompressSize;
    private final int mPixel;
    private final int mQuality;
    private final Bitmap.CompressFormat mFormat;
    private final OnRenameListener mRenameListener;
    private final CompressionPredicate mPredicate;
    private final OnCompressListener mCompressListener;
    private final List<InputStreamProvider> mProviders;

    private Luban(Builder builder) {
        mTargetDir = builder.mTargetDir != null ? builder.mTargetDir
                : builder.mContext.getCacheDir().getAbsolutePath();
        mLeastCompressSize = builder.mLeastCompressSize;
        mPixel = builder.mPixel;
        mQuality = builder.mQuality;
        mFormat = builder.mFormat;
        mRenameListener = builder.mRenameListener;
        mPredicate = builder.mPredicate;
        mCompressListener = builder.mCompressListener;
        mProviders = builder.mProviders;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void launch() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (InputStreamProvider provider : mProviders) {
                    post(handler, null, null);
                    try {
                        post(handler, compress(provider), null);
                    } catch (Throwable e) {
                        // 解码失败时 Engine 抛出的不只是 IOException，全部交给 onError
                        post(handler, null, e);
                    } finally {
                        provider.close();
                    }
                }
            }
        }).start();
    }

    private void post(Handler handler, final File file, final Throwable error) {
        if (mCompressListener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    mCompressListener.onError(error);
                } else if (file != null) {
                    mCompressListener.onSuccess(file);
                } else {
                    mCompressListener.onStart();
                }
            }
        });
    }

    private File compress(InputStreamProvider provider) throws IOException {
        String path = provider.getPath();
        String name = mRenameListener != null ? mRenameListener.rename(path)
                : System.currentTimeMillis() + (mFormat == Bitmap.CompressFormat.JPEG ? ".jpg" : "." + mFormat.name().toLowerCase());
        File outFile = new File(mTargetDir, name);
        if ((mPredicate == null || mPredicate.apply(path)) && Checker.SINGLE.needCompress(mLeastCompressSize, path)) {
            return new Engine(provider, outFile, mQuality, mPixel, mFormat).compress();
        }
        return new File(path);
    }

    public static class Builder {
        private final Context mContext;
        private String mTargetDir;
        private int mLeastCompressSize = 100;
        private int mPixel = -1;
        private int mQuality = 60;
        private Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.JPEG;
        private OnRenameListener mRenameListener;
        private CompressionPredicate mPredicate;
        private OnCompressListener mCompressListener;
        private final List<InputStreamProvider> mProviders = new ArrayList<>();

        Builder(Context context) {
            mContext = context;
        }

        public Builder load(final String path) {
            mProviders.add(new PathStreamProvider(path));
            return this;
        }

        /**
         * 小于 size（KB）的图片不压缩
         */
        public Builder ignoreBy(int size) {
            mLeastCompressSize = size;
            return this;
        }

        /**
         * 压缩后短边的像素；-1 表示按采样率压缩
         */
        public Builder setPixel(int pixel) {
            mPixel = pixel;
            return this;
        }

        public Builder setQuality(int quality) {
            mQuality = quality;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            mTargetDir = targetDir;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            mFormat = format;
            return this;
        }

        public Builder setRenameListener(OnRenameListener listener) {
            mRenameListener = listener;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            mPredicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mCompressListener = listener;
            return this;
        }

        public void launch() {
            new Luban(this).launch();
        }
    }

    /**
     * 每次 open() 关闭上一个流并从头打开新的流，Engine 对同一张图会打开多次
     */
    private static class PathStreamProvider implements InputStreamProvider {
        private final String mPath;
        private InputStream mStream;

        PathStreamProvider(String path) {
            mPath = path;
        }

        @Override
        public InputStream open() throws IOException {
            close();
            mStream = new FileInputStream(mPath);
            return mStream;
        }

        @Override
        public String getPath() {
            return mPath;
        }

        @Override
        public void close() {
            if (mStream != null) {
                try {
                    mStream.close();
                } catch (IOException ignored) {
                }
                mStream = null;
            }
        }
    }
}
