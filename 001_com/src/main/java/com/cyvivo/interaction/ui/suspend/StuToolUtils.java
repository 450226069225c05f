/*
 * Sends commands to StuAfterClassService by starting it with an explicit Intent that carries a
 * single "action" string. Each public method builds a Bundle with one fixed action name and passes
 * it, with the application context from BaseApplication, to the private start helper. Commands are
 * told apart only by that extra, so an action name changed here has to change in the service as
 * well.
 */
package com.cyvivo.interaction.ui.suspend;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.peldetro.base.app.BaseApplication;

/**
 * 浮动窗口工具类
 *
 */
public class StuToolUtils {

  public static void showScreenPaint() {
    Application context = BaseApplication.getContext();
    Bundle bundle = new Bundle();
    bundle.putString("action", "SHOW_SCREEN_PAINT");
    start(context, bundle);
  }

  public static void hideScreenPaint() {
    Application context = BaseApplication.getContext();
    Bundle bundle = new Bundle();
    bundle.putString("action", "HIDE_SCREEN_PAINT");
    start(context, bundle);
  }

  public static void showSuspendedView() {
    Application context = BaseApplication.getContext();
    Log.i("suspendtool", "util showSuspendedView=========================");
    Bundle bundle = new Bundle();
    bundle.putString("action", "SHOW");
    start(context, bundle);
  }

  public static void hideSuspendedView() {
    Application context = BaseApplication.getContext();
    Bundle bundle = new Bundle();
    bundle.putString("action", "HIDE");
    start(context, bundle);
  }

  public static void removeSuspendedView() {
    Application context = BaseApplication.getContext();
    Bundle bundle = new Bundle();
    bundle.putString("action", "REMOVE");
    start(context, bundle);
  }

  public static void onStartClass() {
    Application context = BaseApplication.getContext();
    Bundle bundle = new Bundle();
    bundle.putString("action", "ON_START_CLASS");
    start(context, bundle);
  }

  public static void onClassIsOver() {
    Application context = BaseApplication.getContext();
    Bundle bundle = new Bundle();
    bundle.putString("action", "ON_CLASS_IS_OVER");
    start(context, bundle);
  }

  /**
   * Despite its name, this does not stop the service: like the other methods, it starts it and
   * passes the "STOP" action for the service to act on.
   */
  public static void stop() {
    Application context = BaseApplication.getContext();
    Bundle bundle = new Bundle();
    bundle.putString("action", "STOP");
    start(context,bundle);
  }
  /**
   * startService on a service that is already running delivers another start to the same instance
   * rather than creating a second one, so repeated calls feed successive actions to one service.
   */
  private static void start(Context context, Bundle bundle) {
    Log.i("suspendtool", "util start=========================");
    Intent intent = new Intent(context, StuAfterClassService.class);
    intent.putExtras(bundle);
    context.startService(intent);
  }

}
