package com.quavolin.logreport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.quavolin.logreport.save.ISave;
import com.quavolin.logreport.upload.email.EmailReporter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Log and crash report settings. After init, an uncaught exception is written by the log saver
 * as a crash file under logDir/crash, the crash folder is trimmed to the cache size (oldest files
 * first), and the reports are sent by the upload type (over Wi-Fi only, if so set) before the
 * default handler ends the process. Reports still waiting are sent when the upload type is set.
 */
public class LogReport {
    private static final String TAG = "LogReport";
    private static final long SEND_WAIT_MILLIS = 10 * 1000;
    private static volatile LogReport sInstance;

    private long mCacheSize = 30 * 1024 * 1024;
    private String mLogDir;
    private boolean mWifiOnly = true;
    private boolean mIsWrite;
    private boolean mIsShowLog = true;
    private ISave mLogSaver;
    private EmailReporter mUploader;
    private Context mContext;

    private LogReport() {
    }

    public static LogReport getInstance() {
        if (sInstance == null) {
            synchronized (LogReport.class) {
                if (sInstance == null) {
                    sInstance = new LogReport();
                }
            }
        }
        return sInstance;
    }

    public LogReport setCacheSize(long cacheSize) {
        mCacheSize = cacheSize;
        return this;
    }

    /**
     * Folder for logs and crash reports; the app's own files folder when dir is empty.
     */
    public LogReport setLogDir(Context context, String dir) {
        mLogDir = dir == null || dir.isEmpty() ? context.getFilesDir().getAbsolutePath() + "/log/" : dir;
        return this;
    }

    public LogReport setWifiOnly(boolean wifiOnly) {
        mWifiOnly = wifiOnly;
        return this;
    }

    /**
     * Whether LogWriter also writes each line to the log file.
     */
    public LogReport setmIsWrite(boolean isWrite) {
        mIsWrite = isWrite;
        return this;
    }

    /**
     * Whether LogWriter prints to logcat.
     */
    public LogReport setmIsShowLog(boolean isShowLog) {
        mIsShowLog = isShowLog;
        return this;
    }

    public LogReport setLogSaver(ISave logSaver) {
        mLogSaver = logSaver;
        return this;
    }

    public void setUploadType(EmailReporter uploader) {
        mUploader = uploader;
        if (uploader != null && mContext != null) {
            Thread thread = new Thread(this::sendReports, "LogReport-upload");
            thread.setDaemon(true);
            thread.start();
        }
    }

    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mLogDir == null) {
            setLogDir(mContext, null);
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                saveCrash(thread, throwable);
                Thread sender = new Thread(this::sendReports, "LogReport-upload");
                sender.start();
                sender.join(SEND_WAIT_MILLIS);
            } catch (Throwable t) {
                Log.e(TAG, "crash report failed", t);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public String getLogDir() {
        return mLogDir;
    }

    public boolean isWrite() {
        return mIsWrite;
    }

    public boolean isShowLog() {
        return mIsShowLog;
    }

    public ISave getLogSaver() {
        return mLogSaver;
    }

    public File getCrashDir() {
        return new File(mLogDir, "crash");
    }

    private void saveCrash(Thread thread, Throwable throwable) {
        if (mLogSaver == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        StringBuilder head = new StringBuilder();
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            head.append("App: ").append(mContext.getPackageName()).append(' ').append(info.versionName).append('\n');
        } catch (Exception e) {
            head.append("App: ").append(mContext.getPackageName()).append('\n');
        }
        head.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        mLogSaver.writeCrash(thread, throwable, head.toString(), "crash_" + time + ".txt");
        trimCrashDir();
    }

    private void trimCrashDir() {
        File[] files = getCrashDir().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; i < files.length && total > mCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Sends every crash report; a report is deleted once it was sent.
     */
    private synchronized void sendReports() {
        File[] files = getCrashDir().listFiles();
        if (mUploader == null || files == null || files.length == 0 || !networkAllowed()) {
            return;
        }
        for (File file : files) {
            if (mUploader.sendReport(file)) {
                file.delete();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private boolean networkAllowed() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return !mWifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
