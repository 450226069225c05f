/*
 * Dispatches logic-bus messages: initMsgIds gives the base class the ids from BusMsgConfig, and
 * runByMessage switches on msg.what. Depending on the id, it opens screens, runs login, starts or
 * stops interaction, or tears down the session. Every message reads the application's main
 * context, which must be a FragmentActivity. Several cases cast msg.obj to a type the sender must
 * match (String, Boolean or ArrayList of String). Listed ids without a case here, such as
 * START_CONTROL or UPDATE_APP, do nothing. Interaction state is shared through InterActionApi's
 * static fields and LiveEventBus channels.
 */
package com.cyvivo.idealclass.bridge;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.DispenseRunnable;
import com.peldetro.base.mod.LoginBean;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.update.ReplaceVersion;
import com.peldetro.base.utils.BrightnessUtils;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.ParameterCache;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.ThreadPoolProxy;
import com.cyvivo.InterActionApi;
import com.cyvivo.icometer.ICometClient;
import com.cyvivo.idealclass.lee.WebViewActivity;
import com.cyvivo.idealclass.login.LoginApi;
import com.cyvivo.interaction.ui.suspend.AfterClassToolUtils;
import com.cyvivo.interaction.ui.suspend.StuToolUtils;
import com.cyvivo.interaction.ui.suspend.SuspendedView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.king.zxing.CaptureActivity;
import com.quavolin.logreport.save.imp.LogWriter;

import java.util.ArrayList;

/**
 * 逻辑总线入口
 */
public class LogicBusDispense extends DispenseRunnable {

    private static final String TAG = "LogicBus";

    @Override
    protected ArrayList<Integer> initMsgIds() {
        // Hands the base class the shared static list of ids 2501 to 2520.
        return BusMsgConfig.HANDLER_TAGS;
    }

    @Override
    protected void runByMessage(Message msg) {
        int code = msg.what;
        Context context       = BaseApplication.getInstance().getMainContext();
        // The cast runs for every message, even ones that never use fmg, so a main context that is
        // not a FragmentActivity throws ClassCastException on any id.
        FragmentActivity fmg = (FragmentActivity) context;
        switch (code) {

            case BusMsgConfig.START_QR_SCAN:
                LogWriter.d(TAG, "START_QR_SCAN 扫码界面");
                // The scanner starts for a result with request code 12, so its result returns to
                // the main activity's onActivityResult under that code. CLEAR_TOP closes any
                // activities above an existing CaptureActivity in the task.
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) context).startActivityForResult(intent, 12);
                break;

            case BusMsgConfig.DO_PC_SAN_RESULT:
                // msg.obj must be the scanned text as a String.
                String result = (String) msg.obj;
                LogWriter.d(TAG,"DO_PC_SAN_RESULT PC扫码结果 result :"+result);
                // Logs in only when ICometClient accepts the scanned text.
                if(ICometClient.getInstance().canUseLogin(result))
                    ICometClient.getInstance().doPcScanLogin(result);
                break;

            case BusMsgConfig.START_LISTEN_ICOMET:
                LogWriter.d(TAG,"START_LISTEN_ICOMET 开始配置所有监听事件");
                UserInfoResult infoResult = MMKVUtils.getUserInfo();
                if (infoResult != null){
                    // Identity code "5" gets the after-class tool view, and any other code gets
                    // the student tool view plus its class-over handling; without stored user info
                    // nothing happens.
                    if (!infoResult.getIdentityCode().equals("5")){
                        StuToolUtils.showSuspendedView();
                        StuToolUtils.onClassIsOver();
                    }else {
                        AfterClassToolUtils.showSuspendedView();
                    }
                }
                break;

            case BusMsgConfig.INIT_TBS:
                LogWriter.d(TAG,"INIT_TBS X5内核初始化");
                Runnable runnable = () -> {
                };
                ThreadPoolProxy.getInstance().submit(runnable);
                break;

            case BusMsgConfig.START_HTML5:
                LogWriter.d(TAG, "START_HTML5 打开网页 " + msg.obj);
                // msg.obj carries the URL string, which is passed on as the url extra.
                Intent page = new Intent(context, WebViewActivity.class).putExtra("url", (String) msg.obj);
                ActivityOptions options = ParameterCache.getInstance().getHtmlOptions();
                // Transition options come from ParameterCache; when none are stored, the page
                // opens with no animation bundle.
                context.startActivity(page, options == null ? null : options.toBundle());
                break;

            case BusMsgConfig.DO_LOGIN:
                LogWriter.d(TAG,"DO_LOGIN 登陆逻辑");
                LoginBean loginBean = LoginApi.getInstance(fmg).getCanLoginBean();
                // Without a stored login bean the login screen is shown; with one, the login runs
                // directly.
                if (loginBean == null) {
                    LoginApi.getInstance(fmg).startLogin(context);
                } else {
                    LoginApi.getInstance(fmg).doLogin(loginBean);
                }
                break;

            case BusMsgConfig.START_LOGIN_DIALOG:
                LogWriter.d(TAG,"START_LOGIN_DIALOG 登陆界面");
                LoginApi.getInstance(fmg).startLogin(context);
                break;

            case BusMsgConfig.CLOSE_LOGIN:
                LogWriter.d(TAG,"CLOSE_LOGIN 关闭登陆界面");
                break;

            case BusMsgConfig.OUT_LOGIN:
                // Unboxing requires a non-null Boolean in msg.obj. Only false replaces the login;
                // true just logs.
                boolean isQuitClass = (Boolean) msg.obj;
                LogWriter.d(TAG,"OUT_LOGIN 退出登录 para:"+isQuitClass);
                if (!isQuitClass) {
                    LoginApi.getInstance(fmg).replaceLogin();
                }
                break;

            case BusMsgConfig.START_INTER_ACTION:
                LogWriter.d(TAG,"START_INTER_ACTION 开始互动逻辑");
                ArrayList<String> list = (ArrayList<String>) msg.obj;
                // The flag and both LiveEventBus posts happen before InterActionApi.start, so
                // observers see the started status and the current id before start runs.
                InterActionApi.isStart = true;
                LiveEventBus.get("interact_status").post(true);
                LiveEventBus.get("interactive_connect_status").post(InterActionApi.id);

                InterActionApi.start(list);
                break;

            case BusMsgConfig.STOP_INTER_ACTION:
                LogWriter.d(TAG,"STOP_INTER_ACTION 关闭互动逻辑");
                InterActionApi.isStart = false;
                LiveEventBus.get("interact_status").post(false);
                InterActionApi.stop();
                // The id is reset to "-1" after stop and then posted, so observers of
                // interactive_connect_status receive "-1".
                InterActionApi.id = "-1";
                LiveEventBus.get("interactive_connect_status").post(InterActionApi.id);

                // The tool views are restored only when the login is not local, and only if stored
                // user info exists.
                if (!SharedUtils.isLocalLogin()) {
                    UserInfoResult userBean = MMKVUtils.getUserInfo();
                    // Without stored user info nothing is shown.
                    if (userBean != null && userBean.getIdentityCode().equals("5")){
                        AfterClassToolUtils.showSuspendedView();
                    }else if (userBean != null) {
                        StuToolUtils.onClassIsOver();
                    }
                }
                break;

            case BusMsgConfig.REFRESH_ICOMET_ACTION:
                // This runs only with a logged-in user bean: the client is recycled first,
                // listening restarts on tablets only, and then doOnlyLogin runs on every device
                // type.
                if (BaseApplication.getInstance().getUserBean() != null) {
                    ICometClient.getInstance().recycle();
                    if (BaseApplication.getInstance().isTablet()) {
                        ICometClient.getInstance().startICometListen();
                    }
                    ICometClient.getInstance().doOnlyLogin();
                }
                break;

            case BusMsgConfig.CANCEL_ALL:
                // Closing the dialog and restoring the brightness run on the dispatching thread;
                // the rest of the teardown runs on the thread pool.
                ReplaceVersion.closeDialog();
                BrightnessUtils.setScreenBrightness(SharedUtils.getBrightness());
                // Reuses the isQuitClass declared in the OUT_LOGIN case, since all cases share the
                // switch's scope; it is assigned here before use, and msg.obj must be a non-null
                // Boolean.
                isQuitClass = (Boolean) msg.obj;
                LogWriter.d(TAG,"CANCEL_ALL 取消所有事件 isRecycleMain:"+isQuitClass);

                // Copied to an effectively final local so the lambda can read it; the runnable
                // local declared in the INIT_TBS case is reused the same way.
                boolean finalIsQuitClass = isQuitClass;
                runnable = ()->{
                    if (SuspendedView.getInstance().isShowing()){
                        SuspendedView.getInstance().remove();
                    }
                    StuToolUtils.removeSuspendedView();
                    StuToolUtils.stop();

                    AfterClassToolUtils.removeSuspendedView();
                    AfterClassToolUtils.stop();

                    InterActionApi.stop();
                    ICometClient.getInstance().recycle();
                    SharedUtils.deleteUser();
                    // Pending handler messages are cleared only when quitting the class.
                    if (finalIsQuitClass){
                        HandlerUtils.getInstance().clear();
                    }
                    // The 200 ms pause runs in both cases and comes before the process is killed
                    // when finalIsQuitClass is true.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // When true, the whole process ends; otherwise it keeps running with the user
                    // deleted and the interaction and comet client stopped.
                    if (finalIsQuitClass){
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }

                };

                ThreadPoolProxy.getInstance().execute(runnable);
                break;
        }
    }

}
