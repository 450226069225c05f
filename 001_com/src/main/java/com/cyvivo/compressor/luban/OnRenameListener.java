package com.cyvivo.compressor.luban;

/**
 * 图片压缩前进行重命名的回调
 */
public interface OnRenameListener {
    /**
     * 压缩前对图片进行重命名
     *
     * @param filePath the path of image that will be compressed.
     * @return the image name that you want
     */
    String rename(String filePath);
}
