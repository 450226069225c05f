/*
 * Resolves the update folder, builds file paths in it, checks and deletes those files, and
 * launches the system installer for a downloaded package. getUpdateDir must run first: it creates
 * the folder and stores it in the shared PATH field. getUpdateFilePath and getUpdateFilePathNew
 * both prepend PATH, which stays empty until then.
 */
package com.peldetro.base.update.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.peldetro.base.update.mod.VersionApp;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * Written only by getUpdateDir; while it is empty, the built paths are bare names rather than
     * paths in the update folder.
     */
    private static String PATH = "";

    /**
     * desc:安装应用
     */
    public static void installApp(String appFilePath, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // Below API 24 a plain file URI is used. From 24 on, a file URI handed to another app is
        // rejected, so a FileProvider content URI with the authority "<package>.fileprovider" is
        // used and the installer is granted read access.
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.parse("file://" + appFilePath);
        } else {
            String pn = context.getPackageName();
            File file = new File(appFilePath);
            uri = FileProvider.getUriForFile(context, pn + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 获取应用存放路径
     *
     * @param context context
     * @return String
     */
    public static String getUpdateDir(Context context) {
        String dir = null;
        try {
            dir = Environment.getExternalStorageDirectory() + "/cyvivo/Download/";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the path throws, this fixed fallback folder is used instead.
        if (dir == null || dir.equals("")) {
            dir = "/storage/emulated/0/edusoa/Download/";
        }
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        PATH = dir;
        return dir;
    }

    private static String getNotificationsDir(Context context) throws IOException {
        String path = "";
        try {
            // Any failure, including a NullPointerException when no external files folder is
            // available, is rethrown as IOException.
            path = context.getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS).getPath();
            return path;
        } catch (Exception e) {
            throw new IOException("getNotificationsDir null");
        }
    }

    /**
     * desc:删除应用
     */
    public static void delExists(String filePath) {
        File file = new File(filePath);
        // Only regular files are deleted; a folder or a missing path is left as is.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    public static boolean isDownOver(VersionApp versionApp) {
        String filePath = getUpdateFilePath(versionApp);
        Log.d("wangzhe", "filepath" + filePath);
        return exists(filePath);
    }

    public static boolean isDownOverNew(String versionApp) {
        String filePath = getUpdateFilePathNew(versionApp);
        return exists(filePath);
    }

    public static String getUpdateFilePath(VersionApp versionApp) {
        return PATH + versionApp.getApk_package_name() + " V_" + versionApp.getApk_verson() + ".apk";
    }

    public static String getUpdateFilePathNew(String fileName) {
        return PATH + fileName;
    }

    /**
     * desc:判断文件是否存在
     */
    public static boolean exists(String filePath) {
        try {
            File file = new File(filePath);
            boolean exists = file.exists();
            if (exists != true) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static void deletApp(String appVersion, Context context) {
        // Calls getUpdateDir, so it also creates the folder and resets PATH; the name here is
        // "V_<version>.apk" with no package name.
        String path = getUpdateDir(context) + "V_" + appVersion + ".apk";
        delExists(path);
    }
}
