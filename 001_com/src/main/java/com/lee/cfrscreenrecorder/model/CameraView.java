/*
 * Shows a floating, square camera preview window through WindowManager and lets the user drag,
 * resize and close it. A single shared instance keeps the committed size (scaleWidth) and the last
 * position (paramsCamX/Y) across showCamera and hideCamera, so a reopened preview comes back at
 * the size and place it was left. onTouch serves two views: the texture view moves the window and
 * toggles the close, switch and scale controls, and the scale handle resizes the window between
 * minWidth and a cap that depends on ScreenUtils.isScreenChange. changeSmall and changeBig switch
 * the window between realWidth and the full width, and setDisplayOrientation forwards to the
 * texture view while the preview is shown.
 */
package com.lee.cfrscreenrecorder.model;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lee.cfrscreenrecorder.R;
import com.lee.cfrscreenrecorder.camera.CameraTextureView;
import com.lee.cfrscreenrecorder.service.ScreenRecorderService;
import com.lee.cfrscreenrecorder.utils.ScreenUtils;

public class CameraView implements View.OnTouchListener {
    private String TAG = CameraView.class.getSimpleName();
    private CameraTextureView mTextureView;
    /**
     * True from showCamera until hideCamera gets past stopCamera; it blocks a second overlay view
     * from being added and gates setDisplayOrientation.
     */
    private boolean inPreview;
    private Context mContext;
    private WindowManager mWindowManager;
    private ImageView preview_close, preview_switch, preview_scale;
    private View view;
    private static CameraView cameraView;
    private WindowManager.LayoutParams paramsCam;

    /**
     * Raw screen coordinates at ACTION_DOWN; MOVE offsets are measured from these, not from the
     * previous event.
     */
    private float initialTouchX, initialTouchY;
    private float initialTouchScaleX, initialTouchScaleY;
    private int initialX, initialY;
    /**
     * scaleWidth is the committed side length in pixels, the base for a resize gesture and the
     * size used by the next showCamera; minWidth is the smallest side a resize allows; realWidth
     * is the reduced cap.
     */
    private int scaleWidth = 500, minWidth = 200, realWidth;
    private boolean isImageShow;

    /**
     * Window position saved when a drag ends; both start at 0, the top-left corner.
     */
    private int paramsCamX, paramsCamY;

    private CameraView(Context context, WindowManager windowManager) {
        this.mContext = context;
        this.mWindowManager = windowManager;
        // Width from ScreenRecorderService minus the status and navigation bar heights, e.g. 1080
        // - 72 - 126 = 882; this is the size cap when isScreenChange is true.
        this.realWidth = ScreenRecorderService.getWidth() - ScreenUtils.getStatusBarHeight(mContext) - ScreenUtils.getNavigationBarHeight(mContext);
    }

    /**
     * Double-checked lazy creation; only the first call's context and window manager are kept, and
     * later arguments are ignored.
     */
    public static CameraView getInstance(Context context, WindowManager windowManager) {
        if (cameraView == null) {
            synchronized (CameraView.class) {
                if (cameraView == null) {
                    cameraView = new CameraView(context, windowManager);
                }
            }
        }
        return cameraView;
    }

    public void showCamera() {
        // Returns early while a preview is shown, so only one overlay view is added.
        if (inPreview) {
            return;
        }
        // A fresh view is inflated on each show, so the controls and listeners are bound to it
        // again every time.
        view = View.inflate(mContext, R.layout.layout_surface, null);

        mTextureView = view.findViewById(R.id.cameraTextureView);
        inPreview = true;

        preview_close = view.findViewById(R.id.preview_close);
        preview_switch = view.findViewById(R.id.preview_switch);
        preview_scale = view.findViewById(R.id.preview_scale);

        preview_close.setOnClickListener(view -> hideCamera());
        preview_switch.setOnClickListener(view -> mTextureView.switchCamera());

        // Square window of scaleWidth at the saved position; with LEFT|TOP gravity, x and y are
        // offsets from the top-left corner, and FLAG_NOT_FOCUSABLE leaves key input to the window
        // behind.
        paramsCam = new WindowManager.LayoutParams();
        paramsCam.x = paramsCamX;
        paramsCam.y = paramsCamY;
        paramsCam.width = scaleWidth;
        paramsCam.height = scaleWidth;
        paramsCam.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        paramsCam.format = PixelFormat.TRANSLUCENT;
        paramsCam.gravity = Gravity.LEFT | Gravity.TOP;
        ScreenUtils.adaptAndroidO(paramsCam);
        mWindowManager.addView(view, paramsCam);

        // Both listeners route into onTouch, which tells the two views apart by view id.
        preview_scale.setOnTouchListener(this);
        mTextureView.setOnTouchListener(this);
    }

    public void hideCamera() {
        // Stops the camera before removing the window; any exception is printed and swallowed, and
        // if stopCamera throws, inPreview stays true and the view stays attached.
        try {
            mTextureView.stopCamera();
            inPreview = false;
            if (view != null) {
                mWindowManager.removeView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPreview() {
        return inPreview;
    }

    public void setDisplayOrientation() {
        // Does nothing unless a preview is shown; any exception from the transform is printed and
        // swallowed.
        if (mTextureView != null && inPreview) {
            try {
                mTextureView.textureTransform();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void changeSmall() {
        if (mWindowManager != null) {
            try {
                // Shrinks only a window larger than realWidth, e.g. 1080 becomes 882; scaleWidth
                // is updated too, so the next resize starts from the new size.
                if (paramsCam.width > realWidth) {
                    paramsCam.width = realWidth;
                    paramsCam.height = realWidth;
                    scaleWidth = paramsCam.width;
                    mWindowManager.updateViewLayout(view, paramsCam);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void changeBig() {
        if (mWindowManager != null) {
            try {
                // Grows only when the side equals realWidth exactly, the size changeSmall or a
                // clamped resize leaves; any other user-chosen size is kept.
                if (paramsCam.width == realWidth) {
                    paramsCam.width = ScreenRecorderService.getWidth();
                    paramsCam.height = ScreenRecorderService.getWidth();
                    scaleWidth = paramsCam.width;
                    mWindowManager.updateViewLayout(view, paramsCam);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.preview_scale) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialTouchScaleX = event.getRawX();
                    initialTouchScaleY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // The size is committed only when the finger lifts; during MOVE the base stays
                    // at the size the gesture started with.
                    scaleWidth = paramsCam.width;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Total drag offset since ACTION_DOWN, not since the previous event.
                    int scaleX = (int) ((event.getRawX() - initialTouchScaleX));
                    int scaleY = (int) ((event.getRawY() - initialTouchScaleY));
                    // The larger signed offset wins, so the direction that grows more or shrinks
                    // less sets the size; e.g. base 500 with a drag of (150, 40) gives 650, (-100,
                    // -300) gives 400, and (-400, -350) gives 150, which is raised to minWidth
                    // 200.
                    if (scaleX >= scaleY) {
                        //横向屏幕适配
                        if (ScreenUtils.isScreenChange(mContext)) {
                            // When isScreenChange is true the side is clamped to
                            // minWidth..realWidth; e.g. base 800 plus 200 is 1000, above 882, so
                            // the side becomes 882.
                            if (scaleWidth + scaleX > realWidth) {
                                paramsCam.width = realWidth;
                                paramsCam.height = realWidth;
                            } else if (scaleWidth + scaleX < minWidth) {
                                paramsCam.width = minWidth;
                                paramsCam.height = minWidth;
                            } else {
                                paramsCam.width = scaleWidth + scaleX;
                                paramsCam.height = scaleWidth + scaleX;
                            }
                        } else {
                            //竖向屏幕适配
                            if (scaleWidth + scaleX > ScreenRecorderService.getWidth()) {
                                // Otherwise the upper bound is the full width from
                                // ScreenRecorderService.getWidth().
                                paramsCam.width = ScreenRecorderService.getWidth();
                                paramsCam.height = ScreenRecorderService.getWidth();
                            } else if (scaleWidth + scaleX < minWidth) {
                                paramsCam.width = minWidth;
                                paramsCam.height = minWidth;
                            } else {
                                paramsCam.width = scaleWidth + scaleX;
                                paramsCam.height = scaleWidth + scaleX;
                            }
                        }
                    } else {
                        // Same clamping as the horizontal branch, driven by the vertical offset.
                        if (ScreenUtils.isScreenChange(mContext)) {
                            //横向屏幕适配
                            if (scaleWidth + scaleY > realWidth) {
                                paramsCam.width = realWidth;
                                paramsCam.height = realWidth;
                            } else if (scaleWidth + scaleY < minWidth) {
                                paramsCam.width = minWidth;
                                paramsCam.height = minWidth;
                            } else {
                                paramsCam.width = scaleWidth + scaleY;
                                paramsCam.height = scaleWidth + scaleY;
                            }
                        } else {
                            //竖向屏幕适配
                            if (scaleWidth + scaleY > ScreenRecorderService.getWidth()) {
                                paramsCam.width = ScreenRecorderService.getWidth();
                                paramsCam.height = ScreenRecorderService.getWidth();
                            } else if (scaleWidth + scaleY < minWidth) {
                                paramsCam.width = minWidth;
                                paramsCam.height = minWidth;
                            } else {
                                paramsCam.width = scaleWidth + scaleY;
                                paramsCam.height = scaleWidth + scaleY;
                            }
                        }
                    }
                    // Applied on every MOVE, so the window resizes live.
                    mWindowManager.updateViewLayout(view, paramsCam);
                    break;
                default:
                    break;
            }
        } else if (id == R.id.cameraTextureView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The drag is anchored at the window position and finger position at
                    // touch-down.
                    initialX = paramsCam.x;
                    initialY = paramsCam.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    // Every touch-down on the preview flips the controls' visibility, including
                    // one that starts a drag.
                    if (!isImageShow) {
                        preview_close.setVisibility(View.VISIBLE);
                        preview_switch.setVisibility(View.VISIBLE);
                        preview_scale.setVisibility(View.VISIBLE);
                        isImageShow = true;
                    } else {
                        preview_close.setVisibility(View.GONE);
                        preview_switch.setVisibility(View.GONE);
                        preview_scale.setVisibility(View.GONE);
                        isImageShow = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // New position is the start position plus the total finger offset, e.g. start
                    // (100, 300) moved by (50, -20) gives (150, 280).
                    paramsCam.x = initialX + (int) (event.getRawX() - initialTouchX);
                    paramsCam.y = initialY + (int) (event.getRawY() - initialTouchY);
                    mWindowManager.updateViewLayout(view, paramsCam);
                    break;
                case MotionEvent.ACTION_UP:
                    // Remembered so the next showCamera opens at this spot; the fall-through into
                    // default does nothing more.
                    paramsCamX = paramsCam.x;
                    paramsCamY = paramsCam.y;
                default:
                    break;
            }
        }
        return true;
    }
}
