/*
 * Callback that receives each captured screen frame as a Bitmap, one call per frame.
 */
package com.cyvivo.pushscreen.h264;

import android.graphics.Bitmap;

public interface OnBitmapAvailableListener {
    //一帧
    void onAvailable(Bitmap bitmap);
}
