package com.cyvivo.filepicker.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvivo.filepicker.config.IdealClassConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录音文件相关的文件操作
 */
public class FileUtils {

    public static void delExists(String filePath) {
        com.peldetro.base.update.utils.FileUtils.delExists(filePath);
    }

    /**
     * 当前时间，用作文件名，如 20240102_130405
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * 创建录音目录
     */
    public static void createRecorderFile() {
        File dir = new File(IdealClassConfig.RECORD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 通知媒体库扫描新文件，使其出现在媒体列表中
     */
    public static void galleryAddPic(Context context, String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(mediaScanIntent);
    }
}
