/*
 * Process-wide application object that other classes reach through the static getInstance or
 * getContext, both null until onCreate has run. At startup it saves the current screen brightness
 * into SharedUtils so activities can restore it later. It also holds shared app state: an intent
 * with its int code, the user bean, a main context, a cached string and a Wi-Fi multicast lock. It
 * sets up crash-log writing with e-mail upload when initCrashReport is called.
 */
package com.peldetro.base.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.Log;

import com.peldetro.base.config.CodeConfig;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.utils.BrightnessUtils;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.SharedUtils;
import com.quavolin.logreport.LogReport;
import com.quavolin.logreport.save.imp.CrashWriter;
import com.quavolin.logreport.save.imp.LogWriter;
import com.quavolin.logreport.upload.email.EmailReporter;

public abstract class BaseApplication extends Application {
    private Intent mIntent = null;
    private int mCode = 0;
    private UserBean mUserBean;
    private Context mContext;
    private boolean isTablet = true;
    private String mCatchIcoMet = null;
    private WifiManager.MulticastLock mMulticastLock;
    private static BaseApplication sApplication;
    private static boolean SHOW_LOG = true;
    private static String TAG = "MatchaApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        SharedUtils.setBrightness(BrightnessUtils.getScreenBrightness());
        isTablet = true;
    }

    public static BaseApplication getInstance() {
        return sApplication;
    }

    public static Application getContext() {
        return sApplication;
    }

    public void setData(Intent intent, int mCode) {
        this.mIntent = intent;
        this.mCode = mCode;
    }

    public Intent getIntent() {
        // With no intent stored yet, this posts CodeConfig.GET_PERMISSION to the main looper
        // through HandlerUtils and still returns null on this call, so callers must handle null
        // until setData has been called.
        if (mIntent == null) {
            HandlerUtils.getInstance().sendMainLooperMsg(CodeConfig.GET_PERMISSION);
        }
        return mIntent;
    }

    public int getCode() {
        return mCode;
    }


    /**
     * Each call creates and acquires a new lock and keeps only that one in the field, so
     * releaseMulticastLock should come before another create. While the lock is held, the Wi-Fi
     * stack passes multicast packets to the app.
     */
    public void createMulticastLock() {
        WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mMulticastLock = manager.createMulticastLock("ScreenDemo_multicast");
        mMulticastLock.acquire();
        LogWriter.d(TAG, " udp  acquireMulticastLock");
    }

    public void releaseMulticastLock() {
        // Clearing the field after release makes a second call do nothing.
        if (mMulticastLock != null) {
            mMulticastLock.release();
            mMulticastLock = null;
            LogWriter.d(TAG, " udp  releaseMulticastLock");
        }
    }

    /**
     * Crash logs go under /cyvivo/ on external storage. The cache is 1024 * 1024 * 30 = 31,457,280
     * bytes, and logs are only sent over Wi-Fi.
     */
    public void initCrashReport() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cyvivo/";
        Log.d(TAG, "initCrashReport path :" + path);
        // All options are set before init, which comes last in the chain; the e-mail uploader is
        // attached afterwards by initEmailReporter.
        LogReport.getInstance()
                // 本地崩溃日志缓存 30M
                .setCacheSize(1024 * 1024 * 30)
                // 本地崩溃日志目录
                .setLogDir(getApplicationContext(), path)
                // 仅WIFI下发送
                .setWifiOnly(true)
                .setmIsWrite(SHOW_LOG)
                .setmIsShowLog(SHOW_LOG)
                .setLogSaver(new CrashWriter(getApplicationContext()))
                .init(getApplicationContext());
        initEmailReporter();

    }

    /**
     * Configures SMTP on port 465 (implicit TLS) with the shown sender and receiver, then
     * registers the reporter as LogReport's upload method.
     */
    private void initEmailReporter() {
        EmailReporter reporter = new EmailReporter(this);
        reporter.setReceiver("receiver@mail.example");
        reporter.setSender("sender@mail.example");
        reporter.setSendPassword("YOUR_SMTP_PASSWORD");
        reporter.setSMTPHost("smtp.qq.com");
        reporter.setPort("465");
        LogReport.getInstance().setUploadType(reporter);
    }


    public UserBean getUserBean() {
        // The user is loaded lazily from SharedUtils on first use. If that also gives null, a
        // fresh empty UserBean is returned but not stored, so each call makes a new one until a
        // user is saved or set.
        if (mUserBean == null) {
            mUserBean = SharedUtils.getUserFromShared();
        }
        return mUserBean == null ? new UserBean() : mUserBean;
    }

    public void setUserBean(UserBean userBean) {
        this.mUserBean = userBean;
    }

    public Context getMainContext() {
        return mContext;
    }

    public void setMainConetxt(Context context) {
        this.mContext = context;
    }


    public String getCatchIcoMet() {
        return mCatchIcoMet;
    }

    public void setCatchIcoMet(String catchIcoMet) {
        this.mCatchIcoMet = catchIcoMet;
    }

    /**
     * Always true: the field starts true, onCreate sets it true again, and nothing else writes it.
     */
    public boolean isTablet() {
        return isTablet;
    }
}
