package com.quavolin.logreport.save.imp;

import android.util.Log;

import com.quavolin.logreport.LogReport;
import com.quavolin.logreport.save.ISave;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App log: prints to logcat (unless LogReport turned that off) and, when LogReport's write flag
 * is on, appends each line to the day's log file through the log saver.
 */
public class LogWriter {

    public static void d(String tag, String msg) {
        if (LogReport.getInstance().isShowLog()) {
            Log.d(tag, String.valueOf(msg));
        }
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        if (LogReport.getInstance().isShowLog()) {
            Log.e(tag, String.valueOf(msg));
        }
        write("E", tag, msg);
    }

    /**
     * Logs JSON text indented; text that is no JSON is logged as it is.
     */
    public static void json(String tag, String json) {
        String text = json;
        if (json != null) {
            try {
                String trimmed = json.trim();
                if (trimmed.startsWith("{")) {
                    text = new JSONObject(trimmed).toString(2);
                } else if (trimmed.startsWith("[")) {
                    text = new JSONArray(trimmed).toString(2);
                }
            } catch (JSONException e) {
                text = json;
            }
        }
        d(tag, text);
    }

    private static void write(String level, String tag, String msg) {
        LogReport report = LogReport.getInstance();
        ISave saver = report.getLogSaver();
        if (!report.isWrite() || saver == null) {
            return;
        }
        Date now = new Date();
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + msg + "\n";
        saver.writeLog(line, "log_" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt");
    }
}
