/*
 * Schedules a wakeup alarm that repeatedly starts a given service class with the action "KEEP",
 * and cancels that alarm. One process-wide instance is built from the first context and class
 * passed to getInstance, and later arguments are ignored. startPollingService creates the
 * PendingIntent that stopPollingService cancels.
 */
package com.cyvivo.interaction.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollingServiceUtils {
    private static PollingServiceUtils sPollingServiceUtils = null;

    private AlarmManager mAlarmManager = null;
    private Intent mStartServiceIntent = null;
    private PendingIntent mPendingIntent = null;
    private Context mContext = null;

    private PollingServiceUtils(Context context, Class<?> className) {
        mContext = context;

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mStartServiceIntent = new Intent(context, className);
        mStartServiceIntent.setAction ("KEEP");
    }

    public static PollingServiceUtils getInstance(Context context, Class<?> className){
        if (sPollingServiceUtils == null) {
            synchronized(PollingServiceUtils.class){
                if (sPollingServiceUtils == null){
                    sPollingServiceUtils = new PollingServiceUtils(context, className);
                }
            }
        }
        return sPollingServiceUtils;
    }

    public void startPollingService(int _span){
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent, so
        // a second start replaces the first schedule rather than adding another.
        mPendingIntent = PendingIntent.getService(mContext, 0, mStartServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The first start fires at once, then every _span milliseconds, waking the device if it is
        // asleep.
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(), _span, mPendingIntent);
    }

    public void stopPollingService(){
        mAlarmManager.cancel(mPendingIntent);
    }
}
