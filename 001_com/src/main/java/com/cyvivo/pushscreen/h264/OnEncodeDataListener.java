/*
 * Receives encoder output, raw bitmaps in bitmap mode, and a final close notice from H264Producer.
 */
package com.cyvivo.pushscreen.h264;

import android.graphics.Bitmap;

/***
 * 编码数据回到
 */
public interface OnEncodeDataListener {
    void onEncode(byte[] data);

    void onBitmapResult(Bitmap bitmap);
    //关闭
    void onClose();
}
