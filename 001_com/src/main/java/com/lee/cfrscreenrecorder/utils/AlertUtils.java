/*
 * Answers a permission check that depends on API level. Below 23 it queries app-op code 24 through
 * AppOpsManager.checkOp; from 23 on it calls Settings.canDrawOverlays. Both calls go through
 * reflection, and both helpers return false on any exception, so a failed lookup counts as not
 * granted.
 */
package com.lee.cfrscreenrecorder.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class AlertUtils {
    public static boolean checkPermission(Context context) {
        boolean isPermssion = false;
        if (Build.VERSION.SDK_INT < 23) {
            isPermssion = opPermissionCheck(context, 24);
        } else {
            isPermssion = highVersionPermissionCheck(context);
        }
        return isPermssion;
    }

    private static boolean opPermissionCheck(Context context, int op) {
        boolean result = false;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Class<?> spClazz = AppOpsManager.class;
            // checkOp is found by reflection and called with the op code, a uid and the package
            // name; only MODE_ALLOWED yields true.
            Method method = spClazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // Outside a binder call, Binder.getCallingUid returns this process's own uid.
            int mode = (Integer) method.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private static boolean highVersionPermissionCheck(Context context) {
        boolean result = false;
        try {
            Class clazz = Settings.class;
            Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
            // Invoked with a null receiver because canDrawOverlays is a static method.
            result = (Boolean) canDrawOverlays.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
