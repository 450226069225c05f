/*
 * Turns an integer command into an Intent for DsPushService that carries the command as the
 * "action_type" extra, then starts or stops the service. Almost every command, stop-style ones
 * included, is delivered through startService, and the service reads the extra to tell them apart.
 * The receiver name, role flag and IP stored by setReceiveMsg are attached only to START_RECEIVE,
 * so setReceiveMsg has to run before that command. STOP_BROADCAST and STOP_RECEIVE are sent only
 * when isServiceRunning finds DsPushService in the running-service list; otherwise they are just
 * logged.
 */
package com.cyvivo.pushscreen.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.pushscreen.DsPushService;
import com.cyvivo.pushscreen.model.Config;
import com.quavolin.logreport.save.imp.LogWriter;

import java.util.List;

public class PushServiceCommands {


    private static final String TAG = "PushServiceCommands";
    /**
     * Shared static state from the latest setReceiveMsg call, read only by START_RECEIVE; the role
     * flag defaults to true and sName stays null until set.
     */
    private static boolean sIsStudent = true;
    private static String sName;
    private static String sIp;

    public static void startIntent(int type) {
        InteractionApplication context = InteractionApplication.sInstance;
        Context App = InteractionApplication.App;
        Intent intent = new Intent(App, DsPushService.class);
        // The same intent serves every case, so the service always receives the command value
        // here, whatever method delivers it.
        intent.putExtra("action_type", type);
        switch (type) {
            case Config.START:
                LogWriter.d(TAG, "is START");
                App.startService(intent);
                break;
            case Config.STOP:
                LogWriter.d(TAG, "is STOP");
                // STOP is the only case that uses stopService without a following start, and it
                // also finishes the application instance.
                App.stopService(intent);
                InteractionApplication.sInstance.finish();
                break;
            case Config.RESATRT:
                // Restart stops the service and then starts it again with this intent, so the new
                // start carries RESATRT as its action type.
                App.stopService(intent);
                App.startService(intent);
                break;
            case Config.START_BROADCAST:
                LogWriter.d(TAG, "is START_BROADCAST");
                App.startService(intent);
                break;
            case Config.STOP_BROADCAST:
                LogWriter.d(TAG, "is STOP_BROADCAST");
                // Sent only when the service is already listed as running, so this command never
                // starts the service on its own.
                if (isServiceRunning(App)) {
                    intent.putExtra("action_type", type);
                    App.startService(intent);
                } else {
                    LogWriter.d(TAG,"DsPushService is null");
                }
                break;
            case Config.START_RECEIVE:
                LogWriter.d(TAG, "is START_RECEIVE");
                intent.putExtra("name", sName);
                intent.putExtra("student", sIsStudent);
                intent.putExtra("ip", sIp);
                App.startService(intent);
                break;
            case Config.STOP_RECEIVE:
                LogWriter.d(TAG, "is STOP_RECEIVE");
                if (isServiceRunning(App)) {
                    App.startService(intent);
                } else {
                    LogWriter.d(TAG,"DsPushService is null");
                }
                break;
            case Config.START_PUSH:
                LogWriter.d(TAG, "is START_PUSH");
                App.startService(intent);
                break;
            case Config.STOP_PUSH:
                LogWriter.d(TAG, "is STOP_PUSH");
                // STOP_PUSH goes through startService rather than stopService, so the service
                // stays alive and handles the stop itself.
                App.startService(intent);
                break;
            default:
                break;
        }
    }

    public static void setReceiveMsg(String srcName, boolean isStudent) {
        sName = srcName;
        sIsStudent = isStudent;
        // The two-argument form resets the IP to an empty string, so an IP from an earlier call is
        // not sent.
        sIp = "";
    }

    public static void setReceiveMsg(String srcName, boolean isStudent, String ip) {
        sName = srcName;
        sIsStudent = isStudent;
        sIp = ip;
    }


    /**
     * 方法描述：判断某一Service是否正在运行
     *
     */
    public static boolean isServiceRunning(Context context) {
        // Matches the full class-name string against each running service; getRunningServices is
        // asked for no more than 90 entries.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(90);
        // An empty list returns false early, the same result the loop would give.
        if (serviceList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(
                    "com.cyvivo.pushscreen.DsPushService")) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
