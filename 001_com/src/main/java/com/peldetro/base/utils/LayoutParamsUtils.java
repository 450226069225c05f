/*
 * Pass-through helpers for window types: adaptWindowsType returns its argument unchanged, and
 * LayoutParams sets the given type on the params.
 */
package com.peldetro.base.utils;

import android.view.WindowManager;

public class LayoutParamsUtils {
    public static int adaptWindowsType(int _type){
        return _type;
    }

    public static void LayoutParams(WindowManager.LayoutParams layoutParams ,int _type){
        layoutParams.type = _type;
    }
}
