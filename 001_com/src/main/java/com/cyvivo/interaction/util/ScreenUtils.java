/*
 * Locks the screen to landscape by adding an empty LinearLayout as an overlay window whose layout
 * params request a landscape orientation, and releases the lock by removing that window. One
 * shared instance holds the layout and the mIsLandscape flag. Repeated forceLandscape calls
 * therefore do nothing until cancelLandscape has removed the view.
 */
package com.cyvivo.interaction.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.peldetro.base.utils.LayoutParamsUtils;

public class ScreenUtils {

    private Context        mContext         = null;
    private LinearLayout   mLandscapeLayout = null;
    /**
     * True exactly while mLandscapeLayout is attached to the window manager, which keeps the same
     * view from being added twice.
     */
    private boolean        mIsLandscape     = false;

    private static ScreenUtils sScreenUtils = null;

    private ScreenUtils(Context context){
        mContext = context;
        mLandscapeLayout = new LinearLayout(mContext);
    }

    public static ScreenUtils getInstance(Context context){
        if (sScreenUtils == null){
            synchronized (ScreenUtils.class){
                if (sScreenUtils == null){
                    sScreenUtils = new ScreenUtils(context);
                }
            }
        }
        return sScreenUtils;
    }

    public void forceLandscape(){
        if (!mIsLandscape){
            WindowManager manager = (WindowManager) mContext.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);

            // The window type comes from LayoutParamsUtils.adaptWindowsType applied to
            // TYPE_SYSTEM_OVERLAY, the flags are 0 and the pixel format is RGBA_8888.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    LayoutParamsUtils.adaptWindowsType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY),
                    0,
                    PixelFormat.RGBA_8888);

            // Sensor landscape lets the device turn between both landscape directions.
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            manager.addView(mLandscapeLayout, params);
            mLandscapeLayout.setVisibility(View.VISIBLE);
            mIsLandscape = true;
        }
    }

    public void forceLandscape(boolean sFlag){
        if (!mIsLandscape){

            WindowManager manager = (WindowManager) mContext.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    LayoutParamsUtils.adaptWindowsType(
                            WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY),
                    0,
                    PixelFormat.RGBA_8888);

            // True gives sensor landscape, and false gives a fixed landscape orientation.
            if (sFlag){
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            }else{
                params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
            manager.addView(mLandscapeLayout, params);
            mLandscapeLayout.setVisibility(View.VISIBLE);
            mIsLandscape = true;
        }
    }

    public void cancelLandscape(){
        // While any dialog remains in the shown list of DialogUtils, removal is skipped and the
        // flag stays true, so the lock holds until cancelLandscape is called again after the
        // dialogs close.
        if (mIsLandscape && DialogUtils.getInstance().getShowListSize() == 0){
            WindowManager manager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            manager.removeView(mLandscapeLayout);
            mIsLandscape = false;
        }
    }

}
