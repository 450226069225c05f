/*
 * Formats durations as clock strings and produces a URL-encoded string of the current time.
 */
package com.peldetro.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Formatter;
import java.util.Locale;

public class TimeUtils {

    public static String formatLongToStr(long millisecond) {
        // Zero, negative values and values of a full day or more all give "00:00:00", while
        // in-range values below an hour use two fields. Example: 3,725,000 ms gives totalSeconds
        // 3725, hours 1, minutes 2, seconds 5, so "1:02:05"; 65,000 ms gives "01:05".
        if (0 >= millisecond || 24 * 60 * 60 * 1000 <= millisecond) {
            return "00:00:00";
        }
        int totalSeconds = (int) (millisecond / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Returns the empty string if UTF-8 encoding is reported unsupported.
     */
    public static String getEncodeTime() {
        String data = "";
        try {
            data = URLEncoder.encode(AppUtils.getSystemTimeFormat(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data;
    }
}
