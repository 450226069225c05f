package com.cyvivo.pushscreen.util;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.quavolin.logreport.save.imp.LogWriter;

import java.io.IOException;
import java.util.Locale;

/**
 * Chooses the H.264 decoder by the stored codec type (0 google, 1 MTK, 2 AVC, 3 Bitmap).
 */
public class DeCodecManager {
    private static final String TAG = "DeCodecManager";
    private static final int TYPE_GOOGLE = 0;
    private static final int TYPE_MTK = 1;

    /**
     * Google: the platform's software AVC decoder; MTK: the MediaTek hardware one; any other type,
     * or when the named kind is not on the device: the platform's default AVC decoder.
     */
    public static MediaCodec getMediaDeCodec(int codecType) throws IOException {
        String name = findDecoder(codecType);
        LogWriter.d(TAG, "解码器类型:" + codecType + " 名称:" + name);
        if (name != null) {
            return MediaCodec.createByCodecName(name);
        }
        return MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
    }

    private static String findDecoder(int codecType) {
        if (codecType != TYPE_GOOGLE && codecType != TYPE_MTK) {
            return null;
        }
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() || !supportsAvc(info)) {
                continue;
            }
            String name = info.getName().toLowerCase(Locale.US);
            boolean google = name.startsWith("omx.google.") || name.startsWith("c2.android.");
            if (codecType == TYPE_GOOGLE ? google : name.contains("mtk")) {
                return info.getName();
            }
        }
        return null;
    }

    private static boolean supportsAvc(MediaCodecInfo info) {
        for (String type : info.getSupportedTypes()) {
            if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }
}
