// Stand-in for the Androids library by 1993hzw (cn.forward.androids): image helpers the project calls.
package cn.forward.androids.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class ImageUtils {

    /**
     * Decodes the picture at {@code path}, subsampled by powers of two until it is no larger than the screen
     * (in either orientation). Returns null when the file can't be decoded.
     */
    public static Bitmap createBitmapFromPath(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int maxW = Math.max(dm.widthPixels, dm.heightPixels);
        int maxH = Math.min(dm.widthPixels, dm.heightPixels);
        if (options.outHeight > options.outWidth) {
            int t = maxW;
            maxW = maxH;
            maxH = t;
        }
        int sample = 1;
        while (options.outWidth / sample > maxW || options.outHeight / sample > maxH) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
