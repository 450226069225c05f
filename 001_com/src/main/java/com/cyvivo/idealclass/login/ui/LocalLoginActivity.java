/*
 * The local-mode login screen. The user types a name, and a tap on the login button checks the
 * name and the Wi-Fi address, stores the name as the current user, and starts the interaction link
 * with the IP list from the launching intent. The outcome comes back as EventBus events handled on
 * the main thread. A user rejection or a matching force-offline notice resets the button,
 * broadcasts a local logout and stops the link. A jump event opens LocalMainActivity in a cleared
 * task. The activity registers with EventBus in onCreate and unregisters in onDestroy, so handlers
 * run only while it is alive.
 */
package com.cyvivo.idealclass.login.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.utils.InputUtils;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.iml.LogicBusEvent;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.model.FunctionLocalLogout;
import com.cyvivo.interaction.model.LocalLoginJump;
import com.cyvivo.interaction.model.NotificationForceOffline;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.NetworkUtils;
import com.cyvivo.interaction.util.SharePreferenceUtils;
import com.gyf.immersionbar.ImmersionBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LocalLoginActivity extends AppCompatActivity{

    private static final String TAG = LocalLoginActivity.class.getSimpleName();

    private Context mContext;
    private EditText userName;
    private String mUser;
    private TextView mTvLogin;
    private BaseDialog mProgressDialog = null;
    private ArrayList<String> mIpList = null;
    private String mWifiIP = null;
    private String mHost = "192.168.100.8";
    private int mPort = 1883;

    private RelativeLayout mRlRoot;


    /**
     * IP list taken from the "IP_LIST_KEY" extra of the launching intent. It is null when the
     * extra is absent, and it is handed unchanged to startInterAction on every login attempt.
     */
    private ArrayList<String> ipList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(LocalLoginActivity.this).init();
        setContentView(R.layout.activity_local_login);
        // Registers this activity with BaseApplication through setMainConetxt before any view or
        // event setup.
        BaseApplication.getInstance().setMainConetxt(LocalLoginActivity.this);

        mContext = this;
        ipList = getIntent().getStringArrayListExtra("IP_LIST_KEY");
        // Sets local mode before the login flow starts.
        SharedUtils.setLocalModel(true);

        // The guard skips a second register call, which EventBus would reject for a subscriber
        // that is already registered.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        initView();
        initEvent();
        // Runs after initView because mRlRoot must already be bound.
        InputUtils.hideInputMethod(mContext, mRlRoot, getWindow());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After the default back handling, the whole process is killed, so no background link or
        // other screen survives leaving the login page.
        android.os.Process.killProcess((android.os.Process.myPid()));
    }

    private void initView() {
        mRlRoot = findViewById(R.id.rl_root);
        userName = findViewById(R.id.userName);
        this.mTvLogin = findViewById(R.id.login_button);
    }

    /**
     * Fills the name field from the saved local account only when both the id and its password
     * entry are non-null and non-empty. The returned array must hold at least two elements.
     */
    private void getUIDataDoLogin() {
        String[] param = SharedUtils.getLocalAccount();
        String uid = param[0];
        String evpwd = param[1];
        if (evpwd != null && !evpwd.equals("") && uid != null && !uid.equals("")) {
            userName.setText(uid);
        }
    }

    private void initEvent() {
        mTvLogin.setOnClickListener(view -> {
            com.cyvivo.interaction.util.InputUtils.hideInputMethod(mContext, view);
            mUser = userName.getText().toString();
            // The name is stored in preferences before the emptiness check, so even an empty entry
            // overwrites the stored login name.
            SharePreferenceUtils.getInstance(mContext).setLoginUserName(mUser);
            if (mUser.isEmpty()) {
                showToast(R.string.tip_input_name);
            } else {
                mWifiIP = NetworkUtils.getWifiIP(mContext);
                if (mWifiIP == null || mWifiIP.equals("0.0.0.0")) {
                    showToast(R.string.tip_conn_wifi);
                } else {
                    // The button stays disabled during the attempt. Only the logout and
                    // force-offline handlers enable it again; a successful jump leaves this screen
                    // instead.
                    mTvLogin.setEnabled(false);
                    connect(ipList);
                }
            }
        });
    }

    /**
     * The dialog is built once and reused, and each call only swaps its text. It can be cancelled
     * with back but not by touching outside it.
     */
    private void showProgressDialog(String text) {
        if (mProgressDialog == null) {
            mProgressDialog = new BaseDialog(mContext, R.style.DialogMenu);
            mProgressDialog.setContentView(R.layout.dialog_progres);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(true);

            Window window = mProgressDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);
        }
        TextView textView = mProgressDialog.findViewById(R.id.progress_text);
        textView.setText(text);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void connect(ArrayList<String> ipList) {

        // The progress dialog and the button label change first, so the user sees the attempt
        // before the link starts.
        showProgressDialog(mContext.getString(R.string.progress_text_conn));

        mTvLogin.setText("登录中");

        UserInfoResult userInfoResult = new UserInfoResult();
        userInfoResult.setLoginName(mUser);
        // A user info object holding only the login name is saved before the link starts.
        MMKVUtils.saveUserInfo(userInfoResult);

        LogicBusEvent.getInstance().startInterAction(ipList);
    }

    /**
     * Handles a rejected user: broadcasts a local logout, restores the button text and state,
     * hides the progress dialog, stops the link and shows an error toast.
     */
    public void onEventMainThread(FunctionLocalLogout msg) {
        Intent intent = new Intent("com.cyvivo.interaction.LOCAL_LOGOUT");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        mTvLogin.setEnabled(true);
        mTvLogin.setText("离线登录");
        dismissProgressDialog();
        LogicBusEvent.getInstance().stopInterAction();
        ToastUtils.showErrorToast("用户校验失败，用户名不在授课班级中！");
    }

    public void onEventMainThread(NotificationForceOffline msg) {
        String id = SharePreferenceUtils.getInstance(mContext).getClientID();
        // Reacts only when the code is 36 and the id equals this client's stored id. Any other
        // notice is ignored, and the login attempt keeps waiting.
        if (msg.getCode() == 36 && msg.getId().equals(id)) {
            Intent intent = new Intent("com.cyvivo.interaction.LOCAL_LOGOUT");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

            mTvLogin.setEnabled(true);
            mTvLogin.setText("离线登录");
            dismissProgressDialog();
            LogicBusEvent.getInstance().stopInterAction();
            ToastUtils.showErrorToast("该用户已经登录！");
        }
    }

    public void onEventMainThread(LocalLoginJump msg) {
        dismissProgressDialog();
        // User type 6 also starts the extra listener before leaving.
        if(msg.UserType==6){
            LogicBusEvent.getInstance().startListenMyIcomet();
        }
        Intent intent = new Intent(this, LocalMainActivity.class);
        // CLEAR_TASK removes this activity from the task, so it is destroyed and unregisters from
        // EventBus without an explicit finish.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showToast(String str) {
        ToastUtils.showInfoToast(str);
    }

    /**
     * Resolves the resource id to its string and reuses the info-toast overload.
     */
    private void showToast(int resId) {
        showToast(getString(resId));
    }

}
