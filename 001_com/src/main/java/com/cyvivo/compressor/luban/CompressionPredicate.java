package com.cyvivo.compressor.luban;

/**
 * 用于确定给定路径是否为指定对象<b>判断是否消化的图片</b>
 *
 */
public interface CompressionPredicate {
    /**
     * Determine whether the given {@code path} is used in the specified object <b>to determine whether the image is digested</b>
     *
     * @param path the path of being divided
     * @return true if the given {@code path} meets the conditions, otherwise false
     */
    boolean apply(String path);
}
