/*
 * Helpers for system permission screens, plus one URL hand-off. createPermission and
 * goToAppSetting start system activities for result, tagged REQUEST_MEDIA_PROJECTION and
 * REQUEST_WINDOW, so the caller's onActivityResult must tell the two codes apart.
 * showDialogTipUserGoToAppSettings shows a delayed dialog whose button calls goToAppSetting. Both
 * branch on isHuaWeiHD, which chooses the vendor-specific path.
 */
package com.cyvivo.idealclass.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.utils.HandlerUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.iml.LogicBusEvent;

import java.lang.reflect.Method;

public class LogicUtils {
    public static final int REQUEST_MEDIA_PROJECTION = 1;
    public static final int REQUEST_WINDOW = 2;
    /**
     * Obtained once from the application rather than the activity, then reused by later
     * createPermission calls.
     */
    private static MediaProjectionManager sMediaProjectionManager;

    public static void createPermission(Activity activity) {
        if (sMediaProjectionManager == null) {
            sMediaProjectionManager = (MediaProjectionManager) activity.getApplication().
                    getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
        // 启动截屏请求
        Intent screenCaptrueIntent = sMediaProjectionManager.createScreenCaptureIntent();
        // The user's answer to the capture prompt arrives in the activity's onActivityResult with
        // request code 1.
        activity.startActivityForResult(screenCaptrueIntent, REQUEST_MEDIA_PROJECTION);
    }

    public static void showDialogTipUserGoToAppSettings(final Activity activity) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(BaseApplication.getContext().getString(R.string.class_name))
                        .setMessage(BaseApplication.getContext().getString(R.string.message_permission_Overlay,
                                BaseApplication.getContext().getString(R.string.class_name)))
                        .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goToAppSetting(activity);
                                // When isHuaWeiHD is true the settings screen is started in a new
                                // task, and the current activity is finished right after it is
                                // launched.
                                if (isHuaWeiHD(activity)) {
                                    activity.finish();
                                }
                            }
                        });
                // The dialog is built 300 ms after the call, so the activity may be finishing by
                // then, and in that case it is not shown. Because the dialog is not cancelable,
                // its single button is the only way to close it.
                if (!activity.isFinishing()) {
                    dialog.show();
                }
            }
        };
        // 延迟300毫秒显示对话框
        HandlerUtils.getInstance().runDelayed(runnable, 300);
    }

    /**
     * 跳转到权限设置界面
     */
    public static void goToAppSetting(Activity activity) {
        Intent intent = new Intent();
        // Matching devices get an explicit component in the vendor's system manager app. Other
        // devices get the overlay-permission screen from API 23 (M) upward, or the app-details
        // screen below that. The package: URI set afterwards applies to every branch.
        if (isHuaWeiHD(activity)) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent.setAction(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            }
        }
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_WINDOW);
    }

    public static boolean isHuaWeiHD(Activity activity) {
        try {
            String brandName = Settings.System.getString(activity.getContentResolver(), "industry_version_name");
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class c = cl.loadClass("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            Object r = m.invoke(c, "ro.build.display.id");
            // Returns true when the reflected display id contains the fixed build marker or the
            // system setting equals the fixed brand string. Failing both, a manufacturer match
            // counts only below API 29 (Q). Any exception, such as a failed reflection lookup,
            // returns false even on a matching manufacturer.
            if ((r != null && r.toString().contains("C824")) || (brandName != null && brandName.equals("dongshilixiang"))) {
                return true;
            } else if (Build.MANUFACTURER.contains("HUAWEI")) {//华为的设备
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static void loadScannedUrl(FragmentActivity activity, String url) {
        // The activity argument is unused; the URL goes to LogicBusEvent with null as the second
        // argument.
        LogicBusEvent.getInstance().startHtml5(url, null);
    }

}
