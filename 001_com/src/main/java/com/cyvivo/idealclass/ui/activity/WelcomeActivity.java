/*
 * Entry screen that puts startup behind the user agreement, a SystemAlertUtils permission check
 * and four runtime permissions, then logs the user in. onCreate shows the agreement dialog or,
 * once it has been accepted, runs the permission check. Results for request codes 1 and 2 come
 * back through onActivityResult, and code 1 leads through checkPermission to init. init registers
 * this activity as the LoginApi listener, then opens local login, starts a fresh login, or logs in
 * again with a saved LoginBean, with the outcome arriving in onLoginSuccess or onLoginFailed. Two
 * back presses within 1500 ms clear caches and kill the process.
 */
package com.cyvivo.idealclass.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.LoginBean;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.utils.FileUtils;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.SystemAlertUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.iml.LogicBusEvent;
import com.cyvivo.idealclass.logic.LogicUtils;
import com.cyvivo.idealclass.login.LoginApi;
import com.cyvivo.idealclass.login.listener.LoginResponseListener;
import com.cyvivo.idealclass.login.ui.IdealLoginActivity;
import com.cyvivo.idealclass.login.ui.LocalLoginActivity;
import com.cyvivo.idealclass.utils.DataCleanUtils;
import com.cyvivo.idealclass.utils.DialogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import es.dmoral.toasty.Toasty;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends AppCompatActivity implements LoginResponseListener {

    private TextView quxiao_one;
    private TextView queding_one;
    private TextView quxiao_two;
    private TextView queding_two;
    /**
     * Time of the last back press that showed the exit hint. It is 0 until the first press, so
     * that first press never exits.
     */
    private long mTimeDifference;
    private RxPermissions rxPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status-bar text is requested only where supported. Both branches make the
        // navigation bar transparent and fit system windows.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .transparentNavigationBar()
                    .fitsSystemWindows(true)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .transparentNavigationBar()
                    .fitsSystemWindows(true)
                    .init();
        }

        setContentView(R.layout.activity_welcome);
        // When the launch only brought an existing task forward, this instance closes, so the
        // screens already running are shown instead of the welcome flow starting again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // If TBS initialisation was not recorded as successful, its stored config is cleared
        // before anything else runs.
        if (!SharedUtils.isTbsInitSuccess(this)) {
            DataCleanUtils.cleanTbsConfig(this);
        }
        rxPermissions = new RxPermissions(this);
        // The permission checks run only after the agreement has been accepted; before that, only
        // the agreement dialog is shown.
        if (SharedUtils.getAgreement()) {
            if (SystemAlertUtils.checkPermission(this)) {
                LogicUtils.createPermission(this);
            } else {
                //无权限 请用户手动授予权限
                LogicUtils.showDialogTipUserGoToAppSettings(this);
            }
        } else {
            DialogUtils.dialogAgreement(this);
        }
    }


    /**
     * 初始化父页面注入
     */
    private void init() {
        Runnable initRunnable = new Runnable() {
            @Override
            public void run() {
                BaseApplication.getInstance().setMainConetxt(WelcomeActivity.this);
                // Registering this activity as the interface must come before doLogin, because the
                // login result is delivered to this activity's callbacks.
                LoginApi.getInstance(WelcomeActivity.this).setInterface(WelcomeActivity.this);
                if (SharedUtils.isLocalLogin()) {
                    Intent intent = new Intent(WelcomeActivity.this, LocalLoginActivity.class);
                    intent.setClass(WelcomeActivity.this, LocalLoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    LoginBean canLoginBean = LoginApi.getInstance(WelcomeActivity.this).getCanLoginBean();
                    // With no saved login data, a fresh login starts and this screen closes.
                    // Otherwise doLogin reuses the saved bean, and this screen stays open until a
                    // callback arrives.
                    if (canLoginBean == null) {
                        LoginApi.getInstance(WelcomeActivity.this).startLogin(WelcomeActivity.this);
                        finish();
                    } else {
                        LoginApi.getInstance(WelcomeActivity.this).doLogin(canLoginBean);
                    }
                }
            }
        };
        HandlerUtils.getInstance().runUIThread(initRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, the returned Intent and result code are stored in BaseApplication. API 23+
        // then asks for runtime permissions, while older versions, which grant them at install, go
        // straight to init. Any other result closes the screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                BaseApplication.getInstance().setData(data, resultCode);
                if (Build.VERSION.SDK_INT >= 23) {
                    checkPermission();
                } else {
                    init();
                }
            } else {
                finish();
            }
        }
        // Repeats the check from onCreate, so coming back either continues the startup or shows
        // the settings tip again.
        if (requestCode == 2) {
            if (SystemAlertUtils.checkPermission(this)) {
                LogicUtils.createPermission(this);
            } else {
                //无权限 请用户手动授予权限
                LogicUtils.showDialogTipUserGoToAppSettings(this);
            }
        }
    }



    /**
     * 权限申请方法
     */
    private void checkPermission() {
        // requestEachCombined emits one result for all four permissions. It is granted only when
        // every one is granted, and shouldShowRequestPermissionRationale is set when at least one
        // denial can still be asked again. The last branch means a denial that can no longer be
        // prompted.
        rxPermissions.requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_PHONE_STATE
                        , Manifest.permission.CAMERA
                        , Manifest.permission.RECORD_AUDIO)
                .subscribe(permission -> {
                    if (permission.granted) {
                        init();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        final Dialog dialog = new Dialog(WelcomeActivity.this, R.style.dialogNoBg);
                        dialog.setContentView(R.layout.dialog_permission_one);

                        quxiao_one = dialog.findViewById(R.id.quxiao_one);
                        queding_one = dialog.findViewById(R.id.queding_one);

                        quxiao_one.setOnClickListener(view -> {
                            dialog.dismiss();
                            finish();
                        });

                        queding_one.setOnClickListener(view -> {
                            dialog.dismiss();
                            // Asks again by calling checkPermission, so the cycle repeats until
                            // the user grants or cancels.
                            checkPermission();
                        });
                        dialog.show();
                    } else {
                        final Dialog dialog = new Dialog(WelcomeActivity.this, R.style.dialogNoBg);
                        dialog.setContentView(R.layout.dialog_permission_two);

                        quxiao_two = dialog.findViewById(R.id.quxiao_two);
                        queding_two = dialog.findViewById(R.id.queding_two);

                        quxiao_two.setOnClickListener(view -> {
                            dialog.dismiss();
                            finish();
                        });

                        queding_two.setOnClickListener(view -> {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            // The system can no longer prompt, so this opens this app's details
                            // page in Settings and closes the welcome screen.
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            finish();
                        });
                        dialog.show();
                    }
                });
    }

    @Override
    public void onLoginCancel() {

    }

    @Override
    public void onLoginFailed(final String msg) {
        Runnable failedRunnable = new Runnable() {
            @Override
            public void run() {
                Toasty.warning(WelcomeActivity.this, msg, Toast.LENGTH_SHORT, true).show();
            }
        };
        // Only the toast is posted to the UI thread. The navigation below runs on whichever thread
        // calls this method.
        HandlerUtils.getInstance().runUIThread(failedRunnable);
        // Sends the user back to the login screen that matches the stored login mode.
        if (SharedUtils.isLocalLogin()) {
            startActivity(new Intent(this, LocalLoginActivity.class));
        } else {
            startActivity(new Intent(this, IdealLoginActivity.class));
        }
        finish();
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        BaseApplication.getInstance().setUserBean(userBean);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onLoginReplace() {

    }

    @Override
    public void onBackPressed() {
        //退出APP删除缓存
        String VideoCacheDir = String.valueOf(getExternalFilesDir("VideoCache"));
        // Exits only on a second press within 1500 ms of the last hint. Presses at t and t+1000
        // exit, while presses at t and t+2000 show the hint again and restart the window.
        if ((System.currentTimeMillis() - mTimeDifference < 1500)) {
            FileUtils.deleteWebViewCache(VideoCacheDir, true);
            FileUtils.deleteWebViewCache("/storage/emulated/0/edusoa/Download/", true);
            // Stored app state is cleared and LogicBusEvent.cancelAll is called before the process
            // is killed.
            BaseApplication.getInstance().setCatchIcoMet(null);
            BaseApplication.getInstance().setMainConetxt(null);
            LogicBusEvent.getInstance().cancelAll(true);
            // Killing the process ends the whole app at once, without the other activities
            // finishing normally.
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            ToastUtils.showInfoToast("再次点击退出");
            mTimeDifference = System.currentTimeMillis();
        }
    }
}
