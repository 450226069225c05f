package com.peldetro.base.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Activity checks against this app's tasks. Names may be simple ("WhiteBoardActivity") or fully
 * qualified class names.
 */
public class ActivityUtils {

    /**
     * True when the named activity is on top of this app's front task.
     */
    public static boolean isForeground(Context context, String activityName) {
        List<ActivityManager.RunningTaskInfo> tasks = getTasks(context, 1);
        return tasks != null && !tasks.isEmpty() && matches(tasks.get(0).topActivity, activityName);
    }

    /**
     * True when the named activity is the top or the root of any of this app's tasks.
     */
    public static boolean isRunning(Context context, String className) {
        List<ActivityManager.RunningTaskInfo> tasks = getTasks(context, Integer.MAX_VALUE);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (matches(task.topActivity, className) || matches(task.baseActivity, className)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private static List<ActivityManager.RunningTaskInfo> getTasks(Context context, int max) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? null : am.getRunningTasks(max);
    }

    private static boolean matches(ComponentName component, String name) {
        if (component == null || name == null) {
            return false;
        }
        String className = component.getClassName();
        return className.equals(name) || className.endsWith("." + name);
    }
}
