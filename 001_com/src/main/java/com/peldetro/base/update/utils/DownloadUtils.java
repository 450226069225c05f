/*
 * Decides whether an update file already on external storage can be used, deleting it when it is
 * too small or fails its checksum.
 */
package com.peldetro.base.update.utils;

import android.os.Environment;

import com.peldetro.base.update.mod.VersionApp;
import com.quavolin.logreport.save.imp.LogWriter;

import java.io.File;

public class DownloadUtils {

    public static boolean isDownComplete(VersionApp apk) {
        // Same folder and name pattern that FileUtils.getUpdateDir and getUpdateFilePath normally
        // give, built here directly so it does not depend on FileUtils' shared path being set.
        String DIR = Environment.getExternalStorageDirectory() + "/cyvivo/Download/";
        String filePath = DIR + apk.getApk_package_name() + " V_" + apk.getApk_verson() + ".apk";
        File file = new File(filePath);
        //文件小于1KB 认为是下载出错
        LogWriter.d("DownloadUtils", "文件大小:" + file.length());
        LogWriter.d("DownloadUtils", "文件MD5:" + apk.getMd5_val());
        if (file.exists()) {
            // Example: an 800-byte file is deleted and reported as not complete, so the next check
            // starts with no file.
            if (file.length() < 1024) {
                LogWriter.d("DownloadUtils", "文件损坏");
                FileUtils.delExists(filePath);
                return false;
            }
            if (apk.getMd5_val() != null && !apk.getMd5_val().equals("-1")) {
                boolean equals = MD5Utils.isMd5eEquals(apk.getMd5_val(), filePath);
                if (!equals) {
                    LogWriter.d("MD5", apk.getApk_name() + "应用损坏：");
                    FileUtils.delExists(filePath);
                }
                return equals;
            }
            return true;

        } else {
            LogWriter.d("DownloadUtils", "文件不存在");
            return false;
        }
    }

}
