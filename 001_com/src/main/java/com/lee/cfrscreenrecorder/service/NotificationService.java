/*
 * Relays taps on the recorder notification's buttons to ScreenRecorderService. Each action string
 * is handled on the worker thread and starts that service with the same or a derived action, and
 * most actions then collapse the notification shade. The pause button is a toggle: its meaning is
 * read from RecorderConfig's shared pause flag at the moment of the tap. The home action instead
 * launches a fixed activity in a new task.
 */
package com.lee.cfrscreenrecorder.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.lee.cfrscreenrecorder.recorder.RecorderConfig;

import java.util.Objects;

public class NotificationService extends IntentService {
    public NotificationService() {
        // Names the IntentService worker thread, which handles queued intents one at a time.
        super("NotificationIntentService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // An intent without an action fails here with NullPointerException before the switch is
        // reached.
        Objects.requireNonNull(intent.getAction());
        switch (intent.getAction()) {
            case "ACTION_PAUSE":
                // One button serves both states: if the recorder is already paused it sends
                // ACTION_RESUME, otherwise ACTION_PAUSE.
                if (RecorderConfig.getInstance().isPause()){
                    startService("ACTION_RESUME");
                }else{
                    startService("ACTION_PAUSE");
                }

                break;
            case "ACTION_STOP":
                startService("ACTION_STOP");
                // Closes the expanded notification shade so the screen is visible again after the
                // tap.
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                break;
            case "ACTION_CLOSE":
                startService("ACTION_CLOSE");
                break;
            case "ACTION_SCREEN":
                startService("ACTION_SCREEN");
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                break;
            case "ACTION_CAMERA":
                startService("ACTION_CAMERA");
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                break;

            case "ACTION_RECORD":
                startService("ACTION_RECORD");
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

                break;
            case "ACTION_HOME":
                Intent moveToHome = new Intent(Intent.ACTION_MAIN);
                moveToHome.setComponent(new ComponentName("com.cyvivo.idealclass", "com.cyvivo.idealclass.lee.MainActivity"));
                // Required because the activity is started from a service context, which has no
                // task of its own.
                moveToHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(moveToHome);
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                break;
            default:
                break;
        }
    }

    private void startService(String action) {
        Intent service = new Intent(getApplicationContext(), ScreenRecorderService.class);
        service.setAction(action);
        // From O on, the service must be started as a foreground service; ScreenRecorderService
        // calls startForeground on every command, which meets that requirement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }
    }
}
