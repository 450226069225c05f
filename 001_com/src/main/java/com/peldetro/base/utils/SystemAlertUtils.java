/*
 * Reports whether the app may draw windows over other apps, choosing the check by Android API
 * level: before KitKat it assumes permission, from KitKat until M it asks AppOpsManager.checkOp,
 * and from M on it calls Settings.canDrawOverlays. Both checks go through reflection, and any
 * exception there is logged and yields false.
 */
package com.peldetro.base.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class SystemAlertUtils {

    public static boolean checkPermission(Context context) {
        Boolean result = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            result = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 24 is the app op for drawing over other apps
            result = opPermissionCheck(context,24);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = highVersionPermissionCheck(context);
        }
        return result;
    }

    /**
     * Binder.getCallingUid returns this process's own uid when not handling an IPC call, so the op
     * is checked for this app; only MODE_ALLOWED counts as granted.
     */
    private static boolean opPermissionCheck(Context context,int op) {
        boolean result = false;
        try {
            AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Object obj = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class)
                    .invoke(aom, op, Binder.getCallingUid(), context.getPackageName());
            return (int) obj == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The static method is invoked with a null receiver.
     */
    private static boolean highVersionPermissionCheck(Context context) {
        boolean result = false;
        try {
            Method canDrawOverlayView = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
            result = (boolean) canDrawOverlayView.invoke(null, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
