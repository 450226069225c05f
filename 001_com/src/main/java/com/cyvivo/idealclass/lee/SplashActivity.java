/*
 * Runs the app's startup gate: the user must accept an agreement, then pass SystemAlertUtils and
 * runtime permission checks, and only then does initViewModel decide where to go. onActivityResult
 * continues the flow when other screens return, using request codes 1 and 2. Inside initViewModel,
 * a stored user token picks the path. With no token, an APK update check always ends at
 * LoginActivity. With a token, the update check leads to the global URL fetch, then user info,
 * then MainActivity with the composed home URL. Failures in the URL and user-info steps go through
 * loginError, which sends the user to LoginActivity.
 */
package com.cyvivo.idealclass.lee;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.AppUtils;
import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.suzhou.ApkUpdateResult;
import com.peldetro.base.suzhou.AppViewModel;
import com.peldetro.base.suzhou.FileUploadUtils;
import com.peldetro.base.suzhou.GlobalUrlResult;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.utils.JsonUtils;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.SystemAlertUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.logic.LogicUtils;
import com.cyvivo.idealclass.plugin.PermissionsUtils;
import com.cyvivo.idealclass.ui.ApkUpdateDialog;
import com.cyvivo.idealclass.utils.DialogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lee.retrofit.model.Resource;
import com.lee.retrofit.model.Status;
import com.lee.retrofit.utils.RetrofitUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.quavolin.logreport.save.imp.LogWriter;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = SplashActivity.class.getName();
    //基本服务地址
    private String baseUrl;

    /**
     * Used only on the path where no user token is stored.
     */
    private AppViewModel updateViewModel;

    //首页地址
    private String homeUrl;

    //白板
    private String whiteBoardUrl;
    //选题
    private String questionSelectionUrl;

    /**
     * Used only on the path where a token is stored; its observers trigger each other, so the
     * logged-in steps run in a fixed order.
     */
    AppViewModel appViewModel;

    /**
     * Held so that the anonymous callbacks inside checkPermission can hand the Activity to
     * XPopup.Builder.
     */
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_splash);
        mActivity = this;
        // The system sets FLAG_ACTIVITY_BROUGHT_TO_FRONT when an existing task is brought forward,
        // so this instance closes at once instead of running the startup flow a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // The observer is tied to this activity's lifecycle. Any message posted under "LOG_OUT"
        // shows the expiry toast, opens LoginActivity with CLEAR_TOP (activities above an existing
        // LoginActivity are removed) and closes this screen.
        LiveEventBus.get("LOG_OUT", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                ToastUtils.showErrorToast("你的用户身份已过期!");
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // The agreement comes first. Only after SharedUtils reports it accepted are the permission
        // helpers reached; until then only the agreement dialog is shown.
        if (SharedUtils.getAgreement()) {
            if (SystemAlertUtils.checkPermission(this)) {
                LogicUtils.createPermission(this);
            } else {
                LogicUtils.showDialogTipUserGoToAppSettings(this);
            }
        } else {
            DialogUtils.dialogAgreement(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, a RESULT_OK result is stored on the application object before
        // startup goes on. Any other result code finishes the activity and ends startup.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                BaseApplication.getInstance().setData(data, resultCode);
                // From API 23 on, permissions are granted at runtime, so they are checked first.
                // On older versions they are granted at install, so initViewModel runs directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    //android6.0
                    checkPermission();
                } else {
                    initViewModel();
                }
            } else {
                finish();
            }
        }
        // Request code 2 repeats the check from onCreate, so returning from that screen evaluates
        // SystemAlertUtils.checkPermission again.
        if (requestCode == 2) {
            if (SystemAlertUtils.checkPermission(this)) {
                LogicUtils.createPermission(this);
            } else {
                LogicUtils.showDialogTipUserGoToAppSettings(this);
            }
        }
    }

    /**
     * Starts the background download-URL lookup, then attaches observers and fires the first
     * request of the path chosen by RetrofitUtils.getUserToken. Each later step is started from
     * the previous step's observer.
     */
    private void initViewModel() {
        // Runs off the main thread and only writes to MMKV. A trailing slash is added so that a
        // relative file path can be appended directly, for example "files" becomes "files/" and
        // then "files/app.apk". A null result stores nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //初始化下载地址
                String url = FileUploadUtils.getFileDownloadBaseUrl(SplashActivity.this, "common.file.extranet");
                if (url != null) {
                    if (!url.endsWith("/")) {
                        url = url + "/";
                    }
                    MMKVUtils.saveFileDownloadBaseUrl(url);
                }
            }
        }).start();
        //未登录-检查更新后进入登录页。已登录-检查更新、获取服务地址+个人信息
        if (RetrofitUtils.getUserToken(this) == null) {
            updateViewModel = new ViewModelProvider(this).get(AppViewModel.class);
            // Every outcome except showing the update dialog opens LoginActivity and finishes.
            // Statuses other than SUCCESS and ERROR are ignored, so the observer waits for a later
            // emission.
            updateViewModel.getApkUpdateResult().observe(this, resource -> {
                if (resource.status == Status.SUCCESS) {
                    ApkUpdateResult data = resource.data;
                    if (data != null) {
                        Log.d("ApkUpdate", data.toString());
                        // Only the first entry of getUpdateInfo() is used. An empty list goes
                        // straight to login.
                        if (data.getUpdateInfo().size() > 0) {
                            String planfile = data.getUpdateInfo().get(0).getFile();
                            // Strips one leading slash so the path joins the download base URL
                            // without a doubled separator, for example "/apk/a.apk" becomes
                            // "apk/a.apk".
                            if (planfile.startsWith("/")) {
                                planfile = planfile.substring(1);
                            }
                            // Integer.parseInt throws NumberFormatException on a non-numeric or
                            // null value. The value 1 is passed to the dialog as true, and any
                            // other number as false.
                            int isforce = Integer.parseInt(data.getIsForce());
                            data.getUpdateInfo().get(0).getBuildCode();
                            String version = data.getUpdateInfo().get(0).getVersion();
                            String desc = data.getUpdateInfo().get(0).getLog();
                            // Reads the value stored by the background thread. While it is null,
                            // no dialog is built and the user goes to login.
                            if (MMKVUtils.getFileDownloadBaseUrl()!=null){
                                Log.d("ApkUpdate", MMKVUtils.getFileDownloadBaseUrl() + planfile);
                                // The download link is the stored base URL plus the trimmed file
                                // path. The dialog's onCancel continues to LoginActivity.
                                ApkUpdateDialog dialog = new ApkUpdateDialog(SplashActivity.this, isforce == 1, desc, MMKVUtils.getFileDownloadBaseUrl() + planfile, version, new ApkUpdateDialog.UpdateListener() {
                                    @Override
                                    public void onCancel() {
                                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                            }else {
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else if (resource.status == Status.ERROR) {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            // Sends the current version code and package name. The result reaches the observer
            // registered above.
            updateViewModel.apkUpdate(AppUtils.getAppVersionCode(), AppUtils.getAppPackageName());
        } else {
            appViewModel = new ViewModelProvider(this).get(AppViewModel.class);
            //获取三个服务地址
            appViewModel.getGlobalUrlResult().observe(this, new Observer<Resource<GlobalUrlResult>>() {
                @Override
                public void onChanged(Resource<GlobalUrlResult> resource) {
                    if (resource.status == Status.SUCCESS) {
                        GlobalUrlResult data = resource.data;
                        if (data != null) {
                            // Scans every SYS_IDEALSCHOOL entry for three known codes. A later
                            // entry with the same code overwrites an earlier one, and entries with
                            // other codes are ignored.
                            for (GlobalUrlResult.SYSIDEALSCHOOL sysidealschool : data.getSYS_IDEALSCHOOL()) {
                                if (sysidealschool.getCode().equals("IDEALSCHOOL_MAINURL")) {
                                    homeUrl = sysidealschool.getDetail();
                                }
                                if (sysidealschool.getCode().equals("IDEALSCHOOL_WHITEBOARD")) {
                                    whiteBoardUrl = sysidealschool.getDetail();
                                }
                                if (sysidealschool.getCode().equals("IDEALSCHOOL_QUESTION_SELECTION")) {
                                    questionSelectionUrl = sysidealschool.getDetail();
                                }
                            }
                            // The whiteboard and question-selection URLs are saved only when found
                            // and are optional. Only homeUrl decides whether the chain continues.
                            if (whiteBoardUrl != null) {
                                MMKVUtils.saveWhiteBoardUrl(whiteBoardUrl);
                            }
                            if (questionSelectionUrl != null) {
                                MMKVUtils.saveQuestionSelectionUrl(questionSelectionUrl);
                            }
                            if (homeUrl != null) {
                                MMKVUtils.saveHomeUrl(homeUrl);
                                // User info is requested only after the home URL is saved, because
                                // the user-info observer reads it back from MMKV.
                                appViewModel.getUserInfo();
                            } else {
                                loginError(resource, "登录失败, 获取的首页地址为空");
                            }
                        } else {
                            loginError(resource, "登录失败, 获取的首页地址为空");
                        }
                    } else if (resource.status == Status.ERROR) {
                        loginError(resource, "登录失败, 获取的首页地址为空");
                    }

                }
            });

            appViewModel.getUserInfoResult().observe(this, new Observer<Resource<UserInfoResult>>() {
                @Override
                public void onChanged(Resource<UserInfoResult> resource) {
                    if (resource.status == Status.SUCCESS) {
                        UserInfoResult data = resource.data;
                        // A blank login name is filled with the base user id before the object is
                        // serialized to JSON and stored.
                        if (data != null && TextUtils.isEmpty(data.getLoginName()))
                            data.setLoginName(data.getBaseUserId());
                        MMKVUtils.saveUserInfo(new JsonUtils().parse(data));
                        String homeUrl = MMKVUtils.getHomeUrl();
                        if (homeUrl != null) {
                            // A leading slash is removed before the path is appended to
                            // MMKVUtils.getBaseUrl(), for example "/index" becomes "index".
                            if (homeUrl.startsWith("/")) {
                                homeUrl = homeUrl.substring(1);
                            }
                            //跳转到首页
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            // Passes the full home address under the "url" extra and closes the
                            // splash screen, so back navigation does not return here.
                            intent.putExtra("url", MMKVUtils.getBaseUrl() + homeUrl);
                            LogWriter.d(TAG, "首页地址" + MMKVUtils.getBaseUrl() + homeUrl);
                            startActivity(intent);
                            finish();
                        } else {
                            loginError(resource, "登录失败, 获取的首页地址为空");
                        }
                    } else if (resource.status == Status.ERROR) {
                        loginError(resource, "登录失败, 获取个人信息失败, 请检查网络链接");
                    }
                }
            });
            // Same update handling as the logged-out path, but every outcome except showing the
            // dialog, and the dialog's cancel, moves on to getGlobalUrl("SYS_IDEALSCHOOL"). A
            // failed update check therefore does not block a logged-in start.
            appViewModel.getApkUpdateResult().observe(this, resource -> {
                if (resource.status == Status.SUCCESS) {
                    ApkUpdateResult data = resource.data;
                    if (data != null) {
                        Log.d("ApkUpdate", data.toString());
                        if (data.getUpdateInfo().size() > 0) {
                            String planfile = data.getUpdateInfo().get(0).getFile();
                            if (planfile.startsWith("/")) {
                                planfile = planfile.substring(1);
                            }
                            int isforce = Integer.parseInt(data.getIsForce());
                            data.getUpdateInfo().get(0).getBuildCode();
                            String version = data.getUpdateInfo().get(0).getVersion();
                            String desc = data.getUpdateInfo().get(0).getLog();
                            if (MMKVUtils.getFileDownloadBaseUrl()!=null){
                                Log.d("ApkUpdate", MMKVUtils.getFileDownloadBaseUrl() + planfile);
                                ApkUpdateDialog dialog = new ApkUpdateDialog(SplashActivity.this, isforce == 1, desc, MMKVUtils.getFileDownloadBaseUrl() + planfile, version, new ApkUpdateDialog.UpdateListener() {
                                    @Override
                                    public void onCancel() {
                                        appViewModel.getGlobalUrl("SYS_IDEALSCHOOL");
                                    }
                                });
                                dialog.show();
                            }else {
                                appViewModel.getGlobalUrl("SYS_IDEALSCHOOL");
                            }
                        } else {
                            appViewModel.getGlobalUrl("SYS_IDEALSCHOOL");
                        }
                    } else {
                        appViewModel.getGlobalUrl("SYS_IDEALSCHOOL");
                    }
                } else if (resource.status == Status.ERROR) {
                    appViewModel.getGlobalUrl("SYS_IDEALSCHOOL");
                }
            });
            // Starts the logged-in chain: update check, then global URLs, then user info, then
            // MainActivity.
            appViewModel.apkUpdate(AppUtils.getAppVersionCode(), AppUtils.getAppPackageName());
        }
    }

    /**
     * Logs the resource's message and code, shows the given toast only while a user token is still
     * stored, then opens LoginActivity and finishes.
     */
    private void loginError(Resource<?> resource, String errorMessage) {
        LogWriter.d(TAG, resource.message + resource.code);
        if (RetrofitUtils.getUserToken(this) != null) {
            ToastUtils.showErrorToast(errorMessage);
        }
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Asks PermissionsUtils for storage, phone-state, audio and camera permissions. Only
     * passPermission moves startup on, to initViewModel. The other two callbacks show blocking
     * popups whose cancel button finishes the activity.
     */
    private void checkPermission() {
        final String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
        };
        PermissionsUtils.getInstance().checkPermissions(this, permissions, new PermissionsUtils.PermissionsResult() {
            @Override
            public void passPermission() {
                initViewModel();
            }

            @Override
            public void continuePermission() {
                //禁止权限申请
                ConfirmPopupView asConfirm = new XPopup.Builder(mActivity)
                        .dismissOnTouchOutside(false)
                        .setPopupCallback(new SimpleCallback() {
                            @Override
                            public boolean onBackPressed(BasePopupView popupView) {
                                return true;
                            }
                        })
                        .asConfirm("", getResources().getString(R.string.str_no_allow),
                                getResources().getString(R.string.str_cancel),
                                getResources().getString(R.string.str_confirm),
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // 回调
                                        checkPermission();
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        // 取消
                                        finish();
                                    }
                                }, false);
                // The message is colored red after the popup is built and before it is shown.
                asConfirm.getContentTextView().setTextColor(Color.RED);
                asConfirm.show();
            }

            @Override
            public void refusePermission() {
                //拒绝后去设置权限
                ConfirmPopupView asConfirm = new XPopup.Builder(mActivity)
                        .dismissOnTouchOutside(false)
                        .setPopupCallback(new SimpleCallback() {
                            @Override
                            public boolean onBackPressed(BasePopupView popupView) {
                                return true;
                            }
                        })
                        .asConfirm("", getResources().getString(R.string.str_request_error),
                                getResources().getString(R.string.str_cancel),
                                getResources().getString(R.string.str_confirm),
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // 回调
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivity(intent);
                                        finish();
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        // 取消
                                        finish();
                                    }
                                }, false);
                asConfirm.getContentTextView().setTextColor(Color.RED);
                asConfirm.show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's permission result to PermissionsUtils so the helper that started
        // the request can evaluate it.
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the whole process is killed, so no part of the app,
        // including the background URL thread, keeps running.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
