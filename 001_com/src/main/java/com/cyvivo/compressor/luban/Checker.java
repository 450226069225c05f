package com.cyvivo.compressor.luban;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片检查：是否 JPG、EXIF 旋转角度、是否需要压缩
 */
enum Checker {
    SINGLE;

    /**
     * 判断流的开头是否为 JPEG 文件头 FF D8 FF
     */
    boolean isJPG(InputStream is) throws IOException {
        byte[] head = new byte[3];
        int read = 0;
        while (read < head.length) {
            int n = is.read(head, read, head.length - read);
            if (n < 0) {
                return false;
            }
            read += n;
        }
        return (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF;
    }

    /**
     * 读取 EXIF 中的方向，返回需要顺时针旋转的角度 0、90、180 或 270；没有 EXIF 时为 0
     */
    int getOrientation(InputStream is) {
        int orientation;
        try {
            orientation = new ExifInterface(is).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return 0;
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * 文件大于 leastCompressSize（KB）时需要压缩；leastCompressSize 不大于 0 时总是压缩
     */
    boolean needCompress(int leastCompressSize, String path) {
        if (leastCompressSize > 0) {
            File source = new File(path);
            return source.exists() && source.length() > ((long) leastCompressSize << 10);
        }
        return true;
    }
}
