/*
 * Holds three stateless checks related to starting from the background. The first queries an
 * app-op through reflection. The second reads a permission state from a vendor content provider.
 * The third scans running processes for this package at foreground importance. Each method catches
 * or avoids failures and falls back to a fixed default: false for the two boolean checks and 1 for
 * the provider query.
 */
package com.lee.cfrscreenrecorder.utils;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class BackUtils {
    public  static boolean canBackgroundStart(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // The op code is passed unchanged to checkOpNoThrow; any reflection failure, including a
        // missing method, ends in false.
        int op = 10021;
        try {
            int status = (Integer) ops.getClass()
                    .getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(ops, op, Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts as permitted; every other mode gives false.
            return status == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            //ignore
        }
        return false;
    }


    //vivo后台弹出界面授权check
    public static int getBackgroundStartPermissionStatus(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String pkgName = context.getPackageName();
        // The default of 1 is returned when the provider is missing, returns no row, or the query
        // throws.
        int status = 1;
        try {
            String authority = "content://com.vivo.permissionmanager.provider.permission/start_bg_activity";
            Uri mUri = Uri.parse(authority);
            String[] selectionArgs = new String[]{pkgName};
            // Filters rows by this package name; only the currentstate column of the first
            // matching row is read.
            Cursor cursor = contentResolver.query(mUri, null, "pkgname = ?", selectionArgs, null);

            if (cursor != null) {
                try {
                if (cursor.moveToFirst()) {
                    int currentMode = cursor.getInt(cursor.getColumnIndex("currentstate"));
                    status = currentMode;
                }
                } finally {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Returns true if the app was in foreground and process is frontground.
     */
    public static boolean isAppForeground(Context context) {
        // Stays false unless a match is found below, including when the process list is null.
        boolean isAppForeground = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // get foreground app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcess = am.getRunningAppProcesses();
            if (runningAppProcess != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcess) {
                    // The package counts as foreground if any process at foreground importance
                    // lists it in pkgList; one match is enough.
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String pkg : appProcess.pkgList) {
                            if (pkg.equals(context.getPackageName())) {
                                isAppForeground = true;
                            }
                        }
                    }
                }
            }
        } else {
            // Before 5.0, we can safely use getRunningTasks()
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            // getRunningTasks(1) returns at most the top task, and the package of its top activity
            // is compared with this app's package.
            ComponentName componentName = taskList.get(0).topActivity;
            if (componentName.getPackageName().equals(context.getPackageName())) {
                isAppForeground = true;
            }
        }
        return isAppForeground;
    }
}
