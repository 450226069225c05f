package com.lee.cfrscreenrecorder.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import com.lee.cfrscreenrecorder.utils.CameraUtils;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview on a TextureView (android.hardware.Camera). The preview opens when the texture
 * is ready and closes with it; the picture fills the view without being stretched.
 */
@SuppressWarnings("deprecation")
public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "CameraTextureView";
    private Camera mCamera;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private Camera.Size mPreviewSize;

    public CameraTextureView(Context context) {
        this(context, null);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        openCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        textureTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Opens the chosen camera (the front one if the device has it, else the first) into this view.
     */
    private void openCamera() {
        if (mCamera != null || !isAvailable()) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            Log.e(TAG, "no camera");
            return;
        }
        if (mCameraId >= count) {
            mCameraId = 0;
        }
        try {
            mCamera = Camera.open(mCameraId);
            Camera.Parameters params = mCamera.getParameters();
            int longSide = Math.max(getWidth(), getHeight());
            int shortSide = Math.max(1, Math.min(getWidth(), getHeight()));
            mPreviewSize = CameraUtils.getInstance().getOptimalPreviewSize(params.getSupportedPreviewSizes(),
                    longSide, (float) longSide / shortSide);
            if (mPreviewSize != null) {
                params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && CameraUtils.getInstance().isSupportedFocusMode(focusModes,
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(params);
            mCamera.setPreviewTexture(getSurfaceTexture());
            textureTransform();
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "open camera failed: " + e);
            stopCamera();
        }
    }

    /**
     * Front to back and back again; with one camera it just reopens it.
     */
    public void switchCamera() {
        stopCamera();
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        openCamera();
    }

    public void stopCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Turns the preview with the screen and scales it to fill the view, cropping the overflow
     * evenly on both sides.
     */
    public void textureTransform() {
        if (mCamera == null) {
            return;
        }
        int orientation = CameraUtils.getInstance().getCameraDisplayOrientation(getContext(), mCameraId);
        mCamera.setDisplayOrientation(orientation);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (mPreviewSize == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        boolean turned = orientation % 180 != 0;
        float previewWidth = turned ? mPreviewSize.height : mPreviewSize.width;
        float previewHeight = turned ? mPreviewSize.width : mPreviewSize.height;
        float scale = Math.max(viewWidth / previewWidth, viewHeight / previewHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(previewWidth * scale / viewWidth, previewHeight * scale / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }
}
