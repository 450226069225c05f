/*
 * Reads, through reflection, the DisplayMetrics held in a hidden field of certain vendor Resources
 * subclasses, which it recognises by their simple class name.
 */
package com.peldetro.base.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class ScreenAdapterUtils {
    private final static String EMUI = "HwResources";

    private final static String XPOSED = "XResources";

    private final static String MIUI = "MiuiResources";

    private static float sCacheSize;

    /**
     * Returns null when the class name matches none of the three constants or the reflective read
     * fails; the field is resolved on the base Resources class and read from the subclass
     * instance.
     */
    private static DisplayMetrics getMetricsOnMiui(Resources resources) {
        switch (resources.getClass().getSimpleName()) {
            case XPOSED:
            case MIUI:
            case EMUI:
                // these Resources subclasses keep their own metrics in a hidden field
                try {
                    Field field = Resources.class.getDeclaredField("mTmpMetrics");
                    field.setAccessible(true);
                    return (DisplayMetrics) field.get(resources);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return null;
    }
}
