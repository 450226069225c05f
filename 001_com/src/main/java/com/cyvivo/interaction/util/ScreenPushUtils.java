/*
 * Forwards screen-push commands to PushServiceCommands.startIntent, one Config constant per
 * operation, for the demon, the broadcast sender and the receiver. None of the methods reads its
 * Context parameter. isDemeanRunning reads the stop flag kept on InteractionApplication, and
 * getDsScreenName chooses an APK file name by checking whether native library files exist.
 */
package com.cyvivo.interaction.util;

import android.content.Context;
import android.os.Build;

import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.pushscreen.model.Config;
import com.cyvivo.pushscreen.util.PushServiceCommands;

import java.io.File;

public class ScreenPushUtils {
    public static void startDemon(Context context){
        PushServiceCommands.startIntent(Config.START);
    }
    public static void stopDemon(Context context){
        PushServiceCommands.startIntent(Config.STOP);
    }
    public static void restartDemon(Context context){
        PushServiceCommands.startIntent(Config.RESATRT);
    }
    public static boolean isDemeanRunning() {
        return !InteractionApplication.sInstance.isScreenServiceStopped();

    }
    public static String getDsScreenName(){
        File fileLibDsSignature = new File("/data/data/com.dslx.screen/lib/libds_signature.so");
        int api=Build.VERSION.SDK_INT;
        // Release 4.4.4 on API 19 is probed as API 20, so the file checked becomes
        // libds_screen20.so.
        if (api == 19 && Build.VERSION.RELEASE.contains("4.4.4")) {
            api = 20;
        }
        File ffDsScreen = new File("/system/bin/libds_screen.so");
        File ffDsScreen1 = new File("/system/bin/libds_screen" + api + ".so");
        String fnScreenName = "DsScreen";
        // If any of the three files exists, the model is appended: model "X1" gives
        // "DsScreenX1.apk", and otherwise the result is "DsScreen.apk".
        if(fileLibDsSignature.exists() || ffDsScreen1.exists() || ffDsScreen.exists()){
            fnScreenName += Build.MODEL;
        }
        return fnScreenName + ".apk";
    }
    public static void startSender(Context context){
        PushServiceCommands.startIntent(Config.START_BROADCAST);
    }
    public static void stopSender(Context context){
        PushServiceCommands.startIntent(Config.STOP_BROADCAST);
    }
    public static void startReceiver(Context context, boolean sFlag, String sName){
        // Receive parameters are stored before START_RECEIVE is sent, and the four-argument
        // overload also passes sRelIp.
        PushServiceCommands.setReceiveMsg(sName, sFlag);
        PushServiceCommands.startIntent(Config.START_RECEIVE);
    }
    public static void startReceiver(Context context, boolean sFlag, String sName, String sRelIp){
        PushServiceCommands.setReceiveMsg(sName, sFlag, sRelIp);
        PushServiceCommands.startIntent(Config.START_RECEIVE);
    }
    public static void stopReceiver(Context context){
        PushServiceCommands.startIntent(Config.STOP_RECEIVE);
    }

}
