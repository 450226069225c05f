// Stand-in for a class of the X5 browser core (com.tencent.common, shipped inside the downloaded core, not in
// any SDK artifact; the core is the plug-in's host and is not rebuilt): plain stand-in over android.util.Log.
package com.tencent.common.utils;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
