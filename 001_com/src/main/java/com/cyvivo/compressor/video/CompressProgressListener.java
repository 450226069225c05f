package com.cyvivo.compressor.video;

/**
 * uuid is the output file name without ".mp4", or empty when the input path is passed back
 * unchanged.
 */
public interface CompressProgressListener {
    /** 进度回调
     * @param progress 进度
     */
    void onProgress(double progress);
    /**
     * 压缩成功
     */
    void onSuccess(String outPath, String uuid);

    /**
     * 压缩失败
     *
     * @param message 错误信息
     */
    void onError(String message);

    /**
     * 取消压缩
     */
    void onCancel();
}
