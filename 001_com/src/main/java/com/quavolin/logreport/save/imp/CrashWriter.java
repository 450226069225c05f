package com.quavolin.logreport.save.imp;

import android.content.Context;
import android.util.Log;

import com.quavolin.logreport.LogReport;
import com.quavolin.logreport.encryption.IEncryption;
import com.quavolin.logreport.save.ISave;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Saves log lines (appended to logDir/log/fileName) and crash reports (logDir/crash/fileName:
 * the given header, the thread and the stack trace). With an encryption set, each write is
 * stored encrypted.
 */
public class CrashWriter implements ISave {
    private static final String TAG = "CrashWriter";
    private final Context mContext;
    private IEncryption mEncryption;

    public CrashWriter(Context context) {
        mContext = context;
    }

    @Override
    public void setEncodeType(IEncryption iEncryption) {
        mEncryption = iEncryption;
    }

    @Override
    public synchronized void writeLog(String msg, String fileName) {
        write(new File(logDir(), "log"), fileName, msg, true);
    }

    @Override
    public synchronized void writeCrash(Thread t, Throwable e, String msg, String fileName) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        String report = (msg == null ? "" : msg) + "Thread: " + (t == null ? "?" : t.getName()) + "\n" + trace;
        write(new File(logDir(), "crash"), fileName, report, false);
    }

    private String logDir() {
        String dir = LogReport.getInstance().getLogDir();
        return dir != null ? dir : mContext.getFilesDir().getAbsolutePath() + "/log/";
    }

    private void write(File dir, String fileName, String content, boolean append) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e(TAG, "can not create " + dir);
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), append),
                Charset.forName("UTF-8"))) {
            writer.write(mEncryption == null ? content : mEncryption.encrypt(content) + "\n");
        } catch (Exception ex) {
            Log.e(TAG, "write " + fileName + " failed", ex);
        }
    }
}
