/*
 * Four consecutive integer codes, 7879 to 7882, each distinct so that one value picks one case.
 */
package com.peldetro.base.config;

public class HandlerConfig {
    public static final int REFRESH_TOKEN = 7879;
    public static final int CLASS_IS_OVER = 7880;
    public static final int SCAN_START_CLASS = 7881;
    public static final int ENTER_CLASS = 7882;
}
