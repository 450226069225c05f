/*
 * Reads and writes the system screen brightness and brightness-mode settings through the
 * application's content resolver. Each setter writes the value and then notifies observers of that
 * setting's URI, so listeners see the change at once. Each getter returns -1 when the setting is
 * absent.
 */
package com.peldetro.base.utils;

import android.net.Uri;
import android.provider.Settings;

import com.peldetro.base.app.BaseApplication;

public class BrightnessUtils {

    /**
     * The value is written as given, with no range check. Any exception, such as a missing
     * permission to write settings, is printed and swallowed, so the caller gets no sign of
     * failure.
     */
    public static void setScreenBrightness (int brightness) {
        try {
            //1.改变系统的亮度设置
            Settings.System.putInt (BaseApplication.getContext ().getContentResolver (),
                    Settings.System.SCREEN_BRIGHTNESS, brightness);

            //2.发送改变广播
            Uri uri = Settings.System.getUriFor (Settings.System.SCREEN_BRIGHTNESS);
            BaseApplication.getContext ().getContentResolver ().notifyChange (uri, null);
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    /**
     * Follows the same write-then-notify steps as setScreenBrightness, but for the brightness mode
     * setting.
     */
    public static void setScreenMode (int value) {
        try {
            //1.改变系统的亮度模式设置
            Settings.System.putInt (BaseApplication.getContext ().getContentResolver (),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, value);
            //2.发送改变广播
            Uri uri = Settings.System.getUriFor (Settings.System.SCREEN_BRIGHTNESS_MODE);
            BaseApplication.getContext ().getContentResolver ().notifyChange (uri, null);
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    public static int getScreenBrightness () {
        // Starts at -1 so that a missing setting can be told apart from a real value. Reading the
        // mode below uses the same default.
        int value = -1;
        try {
            value = Settings.System.getInt (BaseApplication.getContext ().getContentResolver (), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace ();
        }
        return value;
    }

    public static int getScreenMode () {
        int value = -1;
        try {
            value = Settings.System.getInt (BaseApplication.getContext ().getContentResolver (),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace ();
        }
        return value;
    }
}
