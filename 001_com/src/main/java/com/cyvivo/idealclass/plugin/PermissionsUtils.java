package com.cyvivo.idealclass.plugin;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：全部已授予时直接通过；否则向系统申请未授予的权限，
 * 结果由 Activity 的 onRequestPermissionsResult 转交回来，再通过三个回调之一告知结果。
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 100;

    private static PermissionsUtils sInstance;

    private PermissionsResult mPermissionsResult;

    public static PermissionsUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsUtils();
        }
        return sInstance;
    }

    private PermissionsUtils() {
    }

    public void checkPermissions(Activity activity, String[] permissions, PermissionsResult result) {
        mPermissionsResult = result;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            result.passPermission();
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /**
     * 全部授予 -> passPermission；有被拒绝但还可以再次申请的 -> continuePermission；
     * 被拒绝且不再询问 -> refusePermission
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        PermissionsResult result = mPermissionsResult;
        mPermissionsResult = null;
        boolean allGranted = grantResults.length > 0;
        boolean canAskAgain = grantResults.length == 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    canAskAgain = true;
                }
            }
        }
        if (allGranted) {
            result.passPermission();
        } else if (canAskAgain) {
            result.continuePermission();
        } else {
            result.refusePermission();
        }
    }

    public interface PermissionsResult {
        void passPermission();

        void continuePermission();

        void refusePermission();
    }
}
