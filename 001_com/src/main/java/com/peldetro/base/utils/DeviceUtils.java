/*
 * Checks device capabilities: whether the screen layout size class is large or bigger, and whether
 * a camera can be opened and previewed. The camera check opens, queries and releases the camera
 * itself, so it reports false while another user holds the camera.
 */
package com.peldetro.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class DeviceUtils {

    /**
     * Masks the size bits of screenLayout. Large and xlarge count as tablet; small and normal do
     * not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean checkCameraEnable(String TAG) {
        Camera c = null;
        boolean result;
        try {
            c = Camera.open(); // attempt to get a Camera instance
            result = true;
            // 只有当open()为空，才会尝试按编号逐个打开摄像头
            if (c == null && Build.VERSION.SDK_INT >= 9) {
                boolean OpenSuccess = false;
                for (int index = 0; index < Camera.getNumberOfCameras();
                        index++) {
                    Log.d(TAG, "Trying to open camera with new open(" + index + ")");
                    try {
                        c = Camera.open(index);
                        OpenSuccess = true;
                    } catch (RuntimeException e) {
                        Log.e(TAG, "Camera #" + index + "failed to open: " + e.getLocalizedMessage());
                    }
                    if (OpenSuccess) {
                        break;
                    }
                }
            }
            // If no camera opened, c is still null here. The resulting exception lands in the
            // catch, which returns false.
            Camera.Parameters parameters = c.getParameters();
            List<Camera.Size> previewSize = parameters.getSupportedPreviewSizes();
            if (previewSize == null) {
                result = false;
            }
            Log.d(TAG, "startPreview");
            // Starting a preview shows that the camera really works; a failure here also lands in
            // the catch and returns false.
            c.startPreview();
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
            Log.e(TAG, "Camera is not available (in use or does not exist): " + e.getLocalizedMessage());
            return false;
        } finally {
            // Release runs on every path, including the false return from the catch, so the camera
            // is freed for others.
            if (c != null) {
                c.release(); // release the camera for other applications
            }
        }
        return result;
    }

}
