// Stand-in for the JLog library (com.jiongbull.jlog, not served by any registry): prints lines to
// android.util.Log, prefixed with the caller's file, line and method, and, when writeToFile is on, appends the
// lines of the chosen levels to a file per time segment in the log folder.
package com.jiongbull.jlog;

import android.os.Environment;
import android.util.Log;

import com.jiongbull.jlog.constant.LogLevel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JLog {
    private static final Settings sSettings = new Settings();
    private static final ExecutorService sFileWriter = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "JLog-File");
        thread.setDaemon(true);
        return thread;
    });

    private JLog() {
    }

    public static Settings init() {
        return sSettings;
    }

    public static Settings getSettings() {
        return sSettings;
    }

    public static void v(String tag, String msg) {
        log(LogLevel.VERBOSE, tag, msg);
    }

    public static void d(String msg) {
        log(LogLevel.DEBUG, null, msg);
    }

    public static void d(String tag, String msg) {
        log(LogLevel.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(LogLevel.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(LogLevel.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(LogLevel.ERROR, tag, msg);
    }

    /**
     * Logs JSON text indented; text that is not JSON is logged as it is.
     */
    public static void json(String tag, String json) {
        String text = json;
        try {
            String trimmed = json == null ? "" : json.trim();
            if (trimmed.startsWith("{")) {
                text = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(4);
            }
        } catch (JSONException e) {
            text = json;
        }
        log(LogLevel.JSON, tag, text);
    }

    private static void log(LogLevel level, String tag, String msg) {
        StackTraceElement caller = findCaller();
        if (tag == null) {
            tag = caller == null ? "JLog" : simpleName(caller.getClassName());
        }
        String line = (caller == null ? "" : "[(" + caller.getFileName() + ":" + caller.getLineNumber() + ")#"
                + caller.getMethodName() + "] ") + msg;
        if (sSettings.debug) {
            Log.println(level.getPriority(), tag, line);
        }
        if (sSettings.writeToFile && sSettings.logLevelsForFile.contains(level)) {
            final String fileLine = level.name() + " " + tag + ": " + line;
            final Date now = new Date();
            sFileWriter.execute(() -> writeToFile(now, fileLine));
        }
    }

    /**
     * The frame of the code that called JLog, skipping packagedLevel wrapper frames.
     */
    private static StackTraceElement findCaller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        int index = 0;
        while (index < trace.length && trace[index].getClassName().equals(JLog.class.getName())) {
            index++;
        }
        index += sSettings.packagedLevel;
        return index < trace.length ? trace[index] : null;
    }

    private static String simpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    private static void writeToFile(Date time, String line) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);
        int hours = sSettings.logSegment.getHours();
        int start = calendar.get(Calendar.HOUR_OF_DAY) / hours * hours;
        String name = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time)
                + String.format(Locale.US, "_%02d-%02d.log", start, start + hours);
        File dir = new File(Environment.getExternalStorageDirectory(), sSettings.logDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w("JLog", "Can not create the log folder " + dir);
            return;
        }
        String stamp = new SimpleDateFormat(sSettings.timeFormat, Locale.getDefault()).format(time);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name), true), "UTF-8")) {
            writer.write(stamp + " " + line + "\n");
        } catch (IOException e) {
            Log.w("JLog", "Can not write the log file " + name, e);
        }
    }
}
