package com.cyvivo.interaction.util;

import android.content.Context;
import android.os.Build;

import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.pushscreen.util.StartNewVersionUtils;

import java.io.File;

public class ScreenPushUtils {
    public static void startDemon(Context context){
        StartNewVersionUtils.startIntent(0);
    }
    public static void stopDemon(Context context){
        StartNewVersionUtils.startIntent(1);
    }
    public static void restartDemon(Context context){
        StartNewVersionUtils.startIntent(2);
    }
    public static boolean isDemeanRunning() {
        return !InteractionApplication.sInstance.isScreenServiceStopped();

    }
    public static String getDsScreenName(){
        File fileLibDsSignature = new File("/data/data/com.dslx.screen/lib/libds_signature.so");
        int api=Build.VERSION.SDK_INT;
        if (api == 19 && Build.VERSION.RELEASE.contains("4.4.4")) {
            api = 20;
        }
        File ffDsScreen = new File("/system/bin/libds_screen.so");
        File ffDsScreen1 = new File("/system/bin/libds_screen" + api + ".so");
        String fnScreenName = "DsScreen";
        if(fileLibDsSignature.exists() || ffDsScreen1.exists() || ffDsScreen.exists()){
            fnScreenName += Build.MODEL;
        }
        return fnScreenName + ".apk";
    }
    public static void startSender(Context context){
        StartNewVersionUtils.startIntent(3);
    }
    public static void stopSender(Context context){
        StartNewVersionUtils.startIntent(4);
    }
    public static void startReceiver(Context context, boolean sFlag, String sName){
        StartNewVersionUtils.setReceiveMsg(sName, sFlag);
        StartNewVersionUtils.startIntent(5);
    }
    public static void startReceiver(Context context, boolean sFlag, String sName, String sRelIp){
        StartNewVersionUtils.setReceiveMsg(sName, sFlag, sRelIp);
        StartNewVersionUtils.startIntent(5);
    }
    public static void stopReceiver(Context context){
        StartNewVersionUtils.startIntent(6);
    }

}
