/*
 * Lazily created singleton with helpers for the legacy android.hardware.Camera API: choosing a
 * preview size, checking focus modes and picture formats, and computing the display orientation.
 * getOptimalPreviewSize sorts the given list in place, widest first, using the inner comparator.
 * It then looks for an exact aspect-ratio match among sizes at least as wide as requested, and
 * falls back to the nearest ratio.
 */
package com.lee.cfrscreenrecorder.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {
    private static final String TAG = "CameraUtils";

    private static CameraUtils cameraUtils;

    private CameraSizeComparator sizeComparator = new CameraSizeComparator();

    /**
     * Creates the shared instance on the first call; because the constructor is public, other
     * instances can still be made.
     */
    public static CameraUtils getInstance(){
        if(cameraUtils==null){
            synchronized (CameraUtils.class){
                if(cameraUtils==null){
                    cameraUtils=new CameraUtils();
                }
            }
        }
        return cameraUtils;
    }

    public CameraUtils() {

    }

    /**
     * 宽高比for循环实现CPU可能会高，可以用二分来优化查找
     *
     * @param sizes        （Camera支持的分辨率）
     * @param surfaceWidth （最小宽度）
     * @param aspectRatio  （SurfaceView的比例）
     * @return 最合适的预览尺寸
     */
    public Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int surfaceWidth, float aspectRatio) {
        Camera.Size previewSize = null;

        // 排序
        Collections.sort(sizes, sizeComparator);
        List<Camera.Size> surpportedPreviewSizes = new ArrayList<>();
        for (Camera.Size size : sizes) {
            Log.d(TAG, "width:" + size.width + "~~~~~height:" + size.height + "~~~~~" +
                    (float) size.width / size.height + ":" + (size.width == size.height));
            // Keeps only sizes at least as wide as surfaceWidth; if none qualifies, both searches
            // below use the full list instead.
            if (size.width >= surfaceWidth) {
                surpportedPreviewSizes.add(size);
            }
        }

        // 先查找preview中是否存在与surfaceview相同宽高比的尺寸
        if (surpportedPreviewSizes.size() > 0) {
            for (Camera.Size s : surpportedPreviewSizes) {
                // Exact float comparison: a size matches only if its quotient equals aspectRatio
                // as a float. For example, 1920/1080 and 1280/720 both produce the same float.
                if ((((float) s.width / s.height) - aspectRatio) == 0.0f) {
                    previewSize = s;
                    break;
                }
            }
        } else {
            for (Camera.Size s : sizes) {
                if (((float) s.width / s.height) - aspectRatio == 0.0f) {
                    previewSize = s;
                    break;
                }
            }
        }

        // 得到与传入的宽高比最接近的size
        if (previewSize == null) {
            // Nearest-ratio fallback, where a strict < keeps the widest of equally close sizes.
            // With aspectRatio 1.5, 1280x720 differs by about 0.278 and 640x480 by about 0.167, so
            // 640x480 is chosen.
            float tmpRatio = Float.MAX_VALUE;
            if (surpportedPreviewSizes.size() > 0) {
                for (Camera.Size s : surpportedPreviewSizes) {
                    float r = Math.abs(aspectRatio - (float) s.width / (float) s.height);
                    if (r < tmpRatio) {
                        tmpRatio = r;
                        previewSize = s;
                    }
                }
            } else {
                for (Camera.Size s : sizes) {
                    float r = Math.abs(aspectRatio - (float) s.width / (float) s.height);
                    if (r < tmpRatio) {
                        tmpRatio = r;
                        previewSize = s;
                    }
                }
            }
        }

        // Returns null when sizes is empty.
        return previewSize;
    }

    private class CameraSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size o1, Camera.Size o2) {
            // Orders by width only, descending. Equal widths compare as 0, and since
            // Collections.sort is stable they keep their original order.
            if (o1.width == o2.width) {
                return 0;
            } else if (o1.width > o2.width) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * 是否支持指定的对焦模式
     */
    public boolean isSupportedFocusMode(List<String> list, String str) {
        // Linear scan using str.equals, so a null str throws NullPointerException.
        for (int i = 0; i < list.size(); i++) {
            if (str.equals(list.get(i))) {
                Log.d(TAG, "连续对焦:true");
                return true;
            }
        }
        Log.d(TAG, "连续对焦:false");
        return false;
    }

    /**
     * 查询是否支持指定的图片格式
     */
    public boolean isSupportedPictureFormats(List<Integer> list, int str) {
        for (int i = 0; i < list.size(); i++) {
            // Comparing with the Integer element unboxes it, so a null element throws
            // NullPointerException.
            if (str == list.get(i)) {
                Log.d(TAG, "格式支持:true");
                return true;
            }
        }
        Log.d(TAG, "格式支持:false");
        return false;
    }

    public int getCameraDisplayOrientation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degress = 0;
        // Maps the display rotation constant to degrees; any other value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0: degress = 0; break;
            case Surface.ROTATION_90: degress = 90; break;
            case Surface.ROTATION_180: degress = 180; break;
            case Surface.ROTATION_270: degress = 270; break;
        }
        int result;
        if(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            // Back camera: subtract the display rotation. For example, a sensor at 90 with the
            // display at 90 gives (90 - 90 + 360) % 360 = 0.
            result = (info.orientation - degress + 360) % 360;
        } else {
            // Front camera: add the rotation, then mirror by subtracting from 360. For example, a
            // sensor at 270 with the display at 0 gives (360 - 270) % 360 = 90.
            result = (360 - (info.orientation + degress) % 360) % 360;
        }
        return result;

    }
}
