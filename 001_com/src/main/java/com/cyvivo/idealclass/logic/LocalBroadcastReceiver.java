/*
 * Turns in-process broadcasts into app actions. onReceive maps each of seven action strings to a
 * logout call on LogicBusEvent, a network-state message on the main looper, or a control start.
 * registerHtmlBroadcast subscribes this instance to all seven actions through
 * LocalBroadcastManager on the application context, and unregisterHtmlBroadcast removes that same
 * instance, so both calls must be made on one object.
 */
package com.cyvivo.idealclass.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.bean.ControlBean;
import com.cyvivo.idealclass.config.HandlerConfig;
import com.cyvivo.idealclass.iml.LogicBusEvent;
import com.quavolin.logreport.save.imp.LogWriter;

public class LocalBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "LocalBroad";
    public static final String CHANGE_ACTION = "com.cyvivo.cookiee.CHANGE_ACTION";
    public static final String LOGOUT_ACTION = "com.cyvivo.cookiee.LOGOUT_ACTION";
    public static final String PING_ERROR = "com.cyvivo.interaction.PING_ERROR";
    public static final String PING_SUCCESS = "com.cyvivo.interaction.PING_SUCCESS";
    public static final String DOWN_PLAYER = "com.cyvivo.controlsys.DOWN_PLAYER";
    public static final String LOCAL_LOGOUT = "com.cyvivo.interaction.LOCAL_LOGOUT";
    public static final String DUPLICATE_LOGIN = "com.cyvivo.interaction.DUPLICATE_LOGIN";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is dropped silently, and an action outside the switch does
        // nothing; each action that passes this check is logged first.
        if (intent != null && intent.getAction() != null) {
            LogWriter.d(TAG, "action:" + intent.getAction());
            switch (intent.getAction()) {
                // CHANGE_ACTION and LOGOUT_ACTION differ only in the flag passed to outLogin:
                // false here, true for LOGOUT_ACTION.
                case CHANGE_ACTION:
                    LogicBusEvent.getInstance().outLogin(false);
                    break;
                case LOGOUT_ACTION:
                    LogicBusEvent.getInstance().outLogin(true);
                    break;
                case PING_ERROR:
                    HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.NET_ERROR);
                    break;
                case PING_SUCCESS:
                    HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.NET_SUCCESS);
                    break;
                case DOWN_PLAYER:
                    // The "json" extra is stored unchanged as the package to open; getStringExtra
                    // yields null when the sender left it out, and that null is passed on. The
                    // application context is used, not the context given to onReceive.
                    ControlBean controlBean = new ControlBean();
                    controlBean.setContext(BaseApplication.getContext());
                    String json = intent.getStringExtra("json");
                    controlBean.setOpenAppPackage(json);
                    LogicBusEvent.getInstance().startControl(controlBean);
                    break;
                case LOCAL_LOGOUT:
                    // Auto-login is switched off before outLogin runs, so the stored flag is
                    // already false by the time the logout starts.
                    SharedUtils.setAutoLogin(false);
                    LogicBusEvent.getInstance().outLogin(false);
                    break;
                case DUPLICATE_LOGIN:
                    // Same steps as LOCAL_LOGOUT, followed by a long toast that tells the user
                    // about the duplicate login.
                    SharedUtils.setAutoLogin(false);
                    LogicBusEvent.getInstance().outLogin(false);
                    ToastUtils.showLongInfoToast(BaseApplication.getContext().
                            getString(R.string.tip_duplicate_login_teacher));
                    break;
            }
        }
    }

    public void registerHtmlBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CHANGE_ACTION);
        intentFilter.addAction(LOGOUT_ACTION);
        intentFilter.addAction(PING_ERROR);
        intentFilter.addAction(PING_SUCCESS);
        intentFilter.addAction(DOWN_PLAYER);
        intentFilter.addAction(LOCAL_LOGOUT);
        intentFilter.addAction(DUPLICATE_LOGIN);
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).
                registerReceiver(this, intentFilter);
    }

    public void unregisterHtmlBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).unregisterReceiver(this);
    }
}
