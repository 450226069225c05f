/*
 * Static helpers that control the floating toolbar by starting AfterClassToolService with an
 * "action" extra. Each public method sends one of the four strings that onStartCommand compares
 * against, so a renamed string here must also change there. Every call goes through the
 * application context, so these helpers need no activity.
 */
package com.cyvivo.interaction.ui.suspend;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldetro.base.app.BaseApplication;

public class AfterClassToolUtils {

    /**
     * show 超级助教浮窗
     */
    public static void showSuspendedView() {
        Application context = BaseApplication.getContext();
        Bundle bundle = new Bundle();
        bundle.putString("action", "SHOWTEA");
        start(context, bundle);
    }

    /**
     * hide 超级助教浮窗
     */
    public static void hideSuspendedView() {
        Application context = BaseApplication.getContext();
        Bundle bundle = new Bundle();
        bundle.putString("action", "HIDETEA");
        start(context, bundle);
    }

    /**
     * remove 超级助教浮窗
     */
    public static void removeSuspendedView() {
        Application context = BaseApplication.getContext();
        Bundle bundle = new Bundle();
        bundle.putString("action", "REMOVETEA");
        start(context, bundle);
    }

    public static void stop() {
        Application context = BaseApplication.getContext();
        Bundle bundle = new Bundle();
        bundle.putString("action", "STOPTEA");
        start(context, bundle);
    }

    /**
     * Each call starts the service if it is not running; otherwise the intent is delivered to the
     * running instance through onStartCommand.
     */
    private static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AfterClassToolService.class);
        intent.putExtras(bundle);
        context.startService(intent);
    }
}
