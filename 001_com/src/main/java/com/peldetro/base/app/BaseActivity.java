/*
 * Base activity that restores screen brightness when the app leaves and re-enters the foreground,
 * but only while the eye-protection setting from SharedUtils is on. onStop asks whether any
 * foreground process still carries this package. If none does, it writes back the stored
 * brightness from SharedUtils.getBrightness(). onRestart reapplies SharedUtils.getUserBrightness()
 * once the app is foreground again. getFilterColor separately turns a progress value into a
 * translucent warm ARGB tint.
 */
package com.peldetro.base.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldetro.base.utils.BrightnessUtils;
import com.peldetro.base.utils.LayoutParamsUtils;
import com.peldetro.base.utils.SharedUtils;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    private Context context;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the stop comes from another screen of this app taking over, the process is still
        // foreground, so the check fails and brightness is left alone; only leaving the app
        // restores the stored value.
        if (!isAppForeground(this) && SharedUtils.getEyeprotection()) {
            int screenBrightness = SharedUtils.getBrightness();
            BrightnessUtils.setScreenBrightness(screenBrightness);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Applies the user's own brightness choice, the counterpart of the restore done in onStop.
        if (isAppForeground(this) && SharedUtils.getEyeprotection()) {
            BrightnessUtils.setScreenBrightness(SharedUtils.getUserBrightness());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true if ActivityManager lists a foreground process whose package list contains this
     * app's package name. Below API 21 it is true if the top activity of the most recent task
     * belongs to this package instead. A null process list gives false.
     */
    private boolean isAppForeground(Context context) {
        boolean result = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
            if (tasks != null) {
                for (ActivityManager.RunningAppProcessInfo info : tasks) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        // The loop does not stop at the first match; once result is true it stays
                        // true, so further matches change nothing.
                        for (String activeProcess : info.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                result = true;
                            }
                        }
                    }
                }
            }
        } else {
            ComponentName topActivity = (am.getRunningTasks(1).get(0)).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                result = true;
            }
        }
        return result;
    }


    private void alertWindow() {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        LayoutParamsUtils.LayoutParams(layoutParams, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);


        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        windowManager.addView(textView, layoutParams);
    }


    /**
     * Clamps progress to 10..80 and scales each channel linearly by factor = progress / 80: alpha
     * rises toward 180 while red falls from 200 toward 10, green from 180 toward 10 and blue from
     * 60 toward 0. Example: progress 40 gives factor 0.5, so alpha 90, red 105, green 95, blue 30.
     * Progress 5 is raised to 10, giving factor 0.125, so alpha 22, red 176, green 158, blue 52
     * after truncation.
     */
    public  int getFilterColor(int progress) {
        if (progress < 10) {
            progress = 10;
        } else if (progress > 80) {
            progress = 80;
        }
        float max = (float) 80;
        float factor = progress / max;
        int alpha = (int) (180 * factor);
        int red = (int) (200 - (200 - 10) * factor);
        int green = (int) (180 - (180 - 10) * factor);
        int blue = (int) (60 - 60 * factor);
        return Color.argb(alpha, red, green, blue);
    }

}
