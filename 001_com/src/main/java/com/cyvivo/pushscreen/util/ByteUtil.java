package com.cyvivo.pushscreen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavolin.logreport.save.imp.LogWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Byte helpers of the screen push: joining NAL units, decoding JPEG frames, unpacking gzip frames.
 */
public class ByteUtil {
    private static final String TAG = "ByteUtil";

    /**
     * A followed by b in a new array (e.g. SPS + PPS, or the parameter sets + an IDR frame).
     */
    public static byte[] fuseByte(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /**
     * Decodes an encoded picture (JPEG/PNG); null when the bytes are empty or not a picture.
     */
    public static Bitmap bytes2Bimap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Unpacks a gzip frame; null when the data is not valid gzip, so one bad frame is dropped.
     */
    public static byte[] decompressForGzip(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        GZIPInputStream in = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogWriter.e(TAG, "gzip解压失败" + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
