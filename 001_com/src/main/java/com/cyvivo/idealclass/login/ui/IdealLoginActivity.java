/*
 * Runs the server-backed sign-in screen: it loads the server areas into a scroll wheel, restores
 * the newest saved account, checks the typed account, password and chosen area, and passes a
 * LoginBean to LoginApi. mLoginBean is the shared state that the area wheel, the saved-account
 * drop-down, the settings dialog and the login button all write into before getUIDataDoLogin
 * copies the trimmed text into it. The wheel always ends with a made-up "other" entry, which opens
 * LoginSettingsDialog instead of choosing a server. Results come back through the
 * LoginResponseListener callbacks and through handler messages, and both of those can move on to
 * MainActivity.
 */
package com.cyvivo.idealclass.login.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.http.OnJsonResponse;
import com.peldetro.base.mod.DispenseRunnable;
import com.peldetro.base.mod.LoginBean;
import com.peldetro.base.mod.ServerArrayItem;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.retrofit.model.ResponseAreaList;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.utils.BaseNoHttpUtil;
import com.peldetro.base.utils.DisplayUtils;
import com.peldetro.base.utils.FileUtils;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.InputUtils;
import com.peldetro.base.utils.JsonUtils;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.login.LoginApi;
import com.cyvivo.idealclass.login.adapter.UserAdapter;
import com.cyvivo.idealclass.login.config.HandlerConfig;
import com.cyvivo.idealclass.login.jumping.JumpingBeans;
import com.cyvivo.idealclass.login.listener.LoginFocusChangeListener;
import com.cyvivo.idealclass.login.listener.LoginResponseListener;
import com.cyvivo.idealclass.login.listener.LoginTextWatchListener;
import com.cyvivo.idealclass.ui.activity.MainActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class IdealLoginActivity extends AppCompatActivity implements LoginResponseListener {
    private static final String TAG = "Login";
    private Context mContext;
    /**
     * 是否提示过输入错误
     */
    private boolean isShowError;
    /**
     * 记录上次选择的位置
     */
    private int prePosition = -1;

    /**
     * Set by the first back press and cleared again after 1500 ms, so only a second press inside
     * that window quits.
     */
    private boolean backToQuit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.login_whole_activity);
        BaseApplication.getInstance().setMainConetxt(this);
        // mContext must be set before setWindow, which reads the navigation bar colour through it.
        mContext = this;
        setWindow(getWindow());
        subscribeHandler();
        // Puts the app into the non-local mode; the switch button leads to LocalLoginActivity for
        // the other mode.
        SharedUtils.setLocalModel(false);
        //设置各个控件
        mAutoUser = findViewById(R.id.login_user_auto);
        mAutoPwd = findViewById(R.id.login_pwd_auto);
        mAreaText = findViewById(R.id.login_area);
        mLoginButton = findViewById(R.id.login_button);
        mImageDown = findViewById(R.id.login_user_down);
        mLoginButton.setFocusable(true);
        mLoopView = findViewById(R.id.login_area_loop);
        mUserCross = findViewById(R.id.login_user_cross);
        mPwdCross = findViewById(R.id.login_pwd_cross);
        mUserView = findViewById(R.id.login_user_layout);
        mConstraintLayout = findViewById(R.id.login_root);

        mLoginBean = new LoginBean();
        mSwitchLoginButton = findViewById(R.id.switch_login_button);

        //更新选择控件
        getAreaList(3);
        initView();
        // Waits one second so the area list has a chance to arrive; if it has not, setAliFirst
        // finds no list and selects nothing.
        HandlerUtils.getInstance().runDelayed(new Runnable() {
            @Override
            public void run() {
                setAliFirst();
            }
        }, 1000);
        InputUtils.hideInputMethod(mContext, mConstraintLayout, getWindow());
    }

    /**
     * Picks the first area whose type_id is 1 as the default server, but only when no server is
     * set yet, for example one restored from history. Once the first match sets the server, any
     * later match returns at the null check, so the first match wins.
     */
    private void setAliFirst() {
        //设置alinetwork优先
        if (mItemList != null) {
            for (ServerArrayItem item : mItemList) {
                if (item.getType_id() == 1) {//默认优先选择alinetwork
                    if (mLoginBean.getServer() != null) {//只在第一次设置
                        return;
                    }
                    mLoginBean.setServer(item);
                    mAreaText.setText(item.getArea());
                }
            }
        }
    }

    /**
     * Wires up the listeners and fills the form from the newest history entry; the drop-down arrow
     * is hidden when there is no history.
     */
    private void initView() {
        List<LoginBean> users = SharedUtils.getLoginHistoryTable();
        if (users != null && users.size() > 0) {
            mUserBean = users.get(0);
            updateUIByLoginBean(mUserBean);
        } else {
            mImageDown.setVisibility(View.GONE);
        }
        //设置焦点切换，及切换文本框
        mAutoUser.setOnFocusChangeListener(new LoginFocusChangeListener(mAutoUser, mUserCross));
        mAutoPwd.setOnFocusChangeListener(new LoginFocusChangeListener(mAutoPwd, mPwdCross));
        //设置删除字符
        mAutoUser.addTextChangedListener(new LoginTextWatchListener(mAutoUser, mUserCross));
        mAutoPwd.addTextChangedListener(new LoginTextWatchListener(mAutoPwd, mPwdCross));
        //设置选择地区选择
        mConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoopView.setVisibility(View.INVISIBLE);
                if (mItemList == null || mItemList.size() == 0) {
                    return;
                }
                if (prePosition < 0 || prePosition == mItemList.size() - 1) {
                    if (!mLoopView.isClickable())
                        return;
                    mAreaText.setText(mContext.getString(R.string.login_area));
                } else {
                    chooseArea(prePosition);
                    return;
                }

            }
        });

        mImageDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps within 500 ms of the last one that was handled, so the popup is not
                // built twice.
                long nowTime = System.currentTimeMillis();
                if (nowTime > mLastImageDownClickTime + 500) {
                    mLastImageDownClickTime = nowTime;
                } else {
                    return;
                }
                hideInputAndShowPop(v);
            }
        });
        mAreaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the area label fetches the list again with three retries before
                // showing the wheel.
                getAreaList(3);
                mLoopView.setVisibility(View.VISIBLE);
            }
        });
        // Both branches leave prePosition equal to the new position and apply it at once.
        mLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (prePosition == -1) {
                    prePosition = position;
                }
                if (prePosition == position) {
                    chooseArea(position);
                } else {
                    prePosition = position;
                    chooseArea(position);
                }
            }
        });
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On one device brand with API 29 or higher, a password-input flag is stored
                // before validation.
                if (Build.BRAND.contains("HUAWEI")) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        SharedUtils.setHuaWei10PwdInput(mContext, true);
                    }

                }
                if (getUIDataDoLogin()) {
                    mLoginButton.setText("登录中");
                    // The jumping dots must exist before doLogin, because onLoginFailed stops
                    // them.
                    mJumpingBeans = JumpingBeans.with(mLoginButton)
                            .appendJumpingDots()
                            .build();
                    // Registers this activity as the result listener before starting the request,
                    // so the callbacks reach it.
                    LoginApi.getInstance(IdealLoginActivity.this).setInterface(IdealLoginActivity.this);
                    LoginApi.getInstance(IdealLoginActivity.this).doLogin(mLoginBean);
                }
            }
        });
        mSwitchLoginButton.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(this, LocalLoginActivity.class);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Decides whether the soft keyboard is open. If it is, it hides it and waits 300 ms before
     * showing the account popup under the user row; otherwise it shows the popup at once and hides
     * the wheel.
     */
    private void hideInputAndShowPop(View v) {
        List<LoginBean> users = SharedUtils.getLoginHistoryTable();
        if (users == null || users.size() < 1) {
            return;
        }
        int getDecorViewHeight = getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // Worked case: decor height 1920, real display 1920, usable display 1800, so
        // getSoftInputHeight gives 120. With the keyboard up and the visible bottom at 1100,
        // 1920-1100-120 = 700 > 0, so the keyboard counts as open. With it down the bottom is
        // 1800, 1920-1800-120 = 0, so it does not.
        if ((getDecorViewHeight - rect.bottom - getSoftInputHeight() > 0)) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopupWindow(mUserView);
                }
            }, 300);
        } else {
            showPopupWindow(mUserView);
            mLoopView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns how much taller the real display is than the usable display, clamped at zero; it is
     * used to cancel the system bar out of the keyboard check.
     */
    private int getSoftInputHeight() {
        DisplayMetrics dm = new DisplayMetrics();

        //取得显示区域尺寸
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        //窗口的高度
        int screenHeight = dm.heightPixels;

        getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        int heightDifference = dm.heightPixels - screenHeight;

        return heightDifference > 0 ? heightDifference : 0;

    }

    private PopupWindow mPopupWindow;

    /**
     * Builds a fresh popup on each call from the current history. When the adapter reports that
     * the list has become empty, the drop-down arrow is hidden and the popup is closed.
     */
    private void showPopupWindow(final View parent) {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.login_popupwindow, null, false);
        ListView popListView = popView.findViewById(R.id.listView_select);
        List<LoginBean> localSaveUsers = SharedUtils.getLoginHistoryTable();
        UserAdapter adapter = new UserAdapter(mContext, localSaveUsers) {
            @Override
            protected void userIsEmpty() {
                mImageDown.setVisibility(View.GONE);
                if (mPopupWindow == null) {
                    return;
                }
                mPopupWindow.dismiss();
            }
        };
        popListView.setAdapter(adapter);
        // The popup needs an attached window; without a decor view nothing is shown.
        if (getWindow().peekDecorView() == null) {
            return;
        }

        mPopupWindow = new PopupWindow(popView,
                mContext.getResources().getDimensionPixelSize(R.dimen.x550),
                mContext.getResources().getDimensionPixelSize(R.dimen.x270), true);
        // 需要设置一下此参数，点击外边可消失
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(parent, 0, -2);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an entry fills both fields and makes that entry the login bean, server
                // included.
                UserAdapter adapter = (UserAdapter) parent.getAdapter();
                LoginBean loginBean = adapter.getItem(position);
                mAutoUser.setText(loginBean.getUser());
                mAutoPwd.setText(loginBean.getPwd());
                updateUIByLoginBean(loginBean);
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 获得地区列表
     *
     * @param tag 重试次数
     */
    private void getAreaList(final int tag) {
        // The area-list address comes from the setting when one is saved.
        String areaListUrl = MMKVUtils.getServerInfo();
        BaseNoHttpUtil.getInstance().httpGetRequest(areaListUrl.isEmpty() ? "https://www.area-server.example/base_yy/admin/new_base/getServerInfo" : areaListUrl, new OnJsonResponse() {
            @Override
            protected void onSuccess(String response) {
                ResponseAreaList mServerArray = new JsonUtils<ResponseAreaList>()
                        .parse(response, ResponseAreaList.class);

                // A parse that gives null, or a missing list, goes down the same retry path as a
                // network failure.
                if (mServerArray == null) {
                    onFailed("null ServerArray");
                    return;
                }
                mItemList = mServerArray.getList();
                ServerArrayItem item = new ServerArrayItem();
                item.setArea(mContext.getString(R.string.login_other));
                if (mItemList == null) {
                    onFailed("null mItemList");
                    return;
                }
                // The "other" entry is appended last, so chooseArea treats the last index as "open
                // settings".
                mItemList.add(item);
                List<String> mData = new ArrayList<>();
                for (ServerArrayItem it : mItemList) {
                    mData.add(it.getArea());
                }
                mLoopView.setItems(mData);
                mLoopView.setInitPosition(0);
                mLoopView.setNotLoop();
                mLoopView.setLineSpacingMultiplier(1.55f);
                mLoopView.setTextSize(DisplayUtils.px2sp(mContext,
                        mContext.getResources().getDimensionPixelSize(R.dimen.x28)));
            }

            @Override
            protected void onFailed(String result) {
                ToastUtils.showInfoToast(mContext.getString(R.string.login_get_area_error));
                if (tag != 0) {
                    int triTime = tag - 1;
                    getAreaList(triTime);
                } else {
                    // Fallback wheel: the saved account's area, if it has one that is not "other",
                    // and then "other".
                    mItemList = new ArrayList<>();
                    if (mUserBean != null && mUserBean.getServer() != null &&
                            !mUserBean.getServer().getArea().equals(mContext.getString(R.string.login_other))) {
                        ServerArrayItem item = new ServerArrayItem();
                        item.setArea(mUserBean.getServer().getArea());
                        mItemList.add(item);
                    }
                    ServerArrayItem item = new ServerArrayItem();
                    item.setArea(mContext.getString(R.string.login_other));
                    mItemList.add(item);
                    List<String> mData = new ArrayList<>();
                    for (ServerArrayItem it : mItemList) {
                        mData.add(it.getArea());
                    }
                    mLoopView.setItems(mData);
                    mLoopView.setNotLoop();

                    mLoopView.setTextSize(DisplayUtils.px2sp(mContext,
                            mContext.getResources().getDimensionPixelSize(R.dimen.x28)));
                }
            }
        }, tag);
    }

    /**
     * Applies a wheel position. Positions below zero or past the end are ignored, and the last
     * position opens the settings dialog. Any other position becomes the login server and closes
     * the wheel.
     */
    private void chooseArea(int position) {
        if (mItemList != null && position >= 0) {
            if (position >= mItemList.size()) {
                return;
            }

            if (position == mItemList.size() - 1) {//其他地区
                showSettingDialog();
                return;
            }
            ServerArrayItem serverArrayItem = mItemList.get(position);
            mLoginBean.setServer(serverArrayItem);
            mAreaText.setVisibility(View.VISIBLE);
            mAreaText.setText(serverArrayItem.getArea());

            mLoginButton.setVisibility(View.VISIBLE);
            mLoopView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the given history entry the current login bean and tags the area label with it. It
     * reads the entry's server area directly, so entries passed here are expected to carry a
     * server. The user cursor is moved to the end of the text.
     */
    private void updateUIByLoginBean(LoginBean bean) {
        if (bean != null) {
            mAutoUser.setText(bean.getUser());
            mAutoPwd.setText(bean.getPwd());
            mAreaText.setText(bean.getServer().getArea());
            mLoginBean = bean;
            mAreaText.setTag(bean);
            mAutoUser.setSelection(mAutoUser.getText().toString().length());
        }
    }

    /**
     * Checks the account first, then the password, then the server, and stops at the first one
     * that is missing with a toast. The trimmed text is written into mLoginBean only when all
     * three pass.
     */
    private boolean getUIDataDoLogin() {
        String user = mAutoUser.getText().toString().trim();
        String pwd = mAutoPwd.getText().toString().trim();
        if (user.length() == 0) {
            ToastUtils.showInfoToast(mContext.getString(R.string.login_account_enter));
            mLoginButton.requestFocus();
            isShowError = true;
            return false;
        } else {
            mAutoUser.setError(null, null);
        }
        if (pwd.length() == 0) {
            ToastUtils.showInfoToast(mContext.getString(R.string.login_pwd_enter));
            mLoginButton.requestFocus();
            isShowError = true;
            return false;
        } else {
            mAutoPwd.setError(null, null);
        }
        if (mLoginBean.getServer() == null) {//未选择地区
            ToastUtils.showInfoToast(mContext.getString(R.string.login_area_choose));
            isShowError = true;
            return false;
        } else {
            mAreaText.setError(null, null);
        }
        mLoginBean.setUser(user);
        mLoginBean.setPwd(pwd);
        return true;
    }

    private RelativeLayout mConstraintLayout;
    private LoopView mLoopView;
    private List<ServerArrayItem> mItemList;
    private ImageView mUserCross;
    private ImageView mPwdCross;
    private LoginBean mUserBean;
    private AutoCompleteTextView mAutoUser;
    private AutoCompleteTextView mAutoPwd;
    private TextView mAreaText;
    private ImageView mImageDown;
    private TextView mLoginButton;
    private LoginBean mLoginBean;
    private LinearLayout mUserView;
    private JumpingBeans mJumpingBeans;
    private LoginSettingsDialog mSettingsDialog;
    private long mLastImageDownClickTime;
    private long mTimeDifference;
    private TextView mSwitchLoginButton;

    @Override
    public void onBackPressed() {
        // A back press closes the innermost open layer first: the wheel, then the popup, and only
        // then counts toward quitting.
        if (mLoopView != null && mLoopView.getVisibility() == View.VISIBLE) {
            mLoopView.setVisibility(View.INVISIBLE);
            return;
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            return;
        }
        String path = String.valueOf(getExternalFilesDir("VideoCache"));
        if (backToQuit) {
            backToQuit = false;
            // Before the process is killed, the video cache folder and a fixed download folder are
            // deleted.
            FileUtils.deleteWebViewCache(path, true);//删除缓存
            FileUtils.deleteWebViewCache("/storage/emulated/0/edusoa/Download/", true);//删除下载目录
            android.os.Process.killProcess(android.os.Process.myPid());
            super.onBackPressed();
        } else {
            backToQuit = true;
            ToastUtils.showInfoToast("再次点击退出");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backToQuit = false;
                }
            }, 1500);
        }
    }

    /**
     * The first call constructs the dialog from the current login bean; a later call while it is
     * still held shows it again. Because dismiss sets the field to null, the next open after a
     * dismiss builds a new dialog.
     */
    private void showSettingDialog() {
        if (mSettingsDialog == null) {
            mSettingsDialog = new LoginSettingsDialog(mContext, mLoginBean);
        } else {
            mSettingsDialog.show();
        }
        mSettingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dialog's bean replaces mLoginBean. The label shows "other" when a server was
                // set there and the prompt otherwise.
                mLoginBean = mSettingsDialog.getLoginBean();
                if (mLoginBean.getServer() == null)
                    mAreaText.setText(R.string.login_area);
                else {
                    mAreaText.setText(R.string.login_other);
                    mAreaText.setError(null, null);
                }
                mLoopView.setVisibility(View.INVISIBLE);
                mSettingsDialog = null;
            }
        });
    }

    /**
     * Makes the window full size with a white background, colours the navigation bar on API 21 and
     * higher, and starts with the keyboard hidden and the content panned instead of resized.
     */
    private void setWindow(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(mContext.getResources().getColor(R.color.login_status_bar));
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * LOGIN_SUC opens MainActivity and closes this screen. LOGIN_FIAL shows msg.obj, which is
     * cast to String, as a warning toast.
     */
    private void subscribeHandler() {
        // The message ids this instance reacts to are the ones returned by initMsgIds.
        new DispenseRunnable() {

            @Override
            protected ArrayList<Integer> initMsgIds() {
                ArrayList<Integer> arrayList = new ArrayList<>();
                arrayList.add(HandlerConfig.LOGIN_SUC);
                arrayList.add(HandlerConfig.LOGIN_FIAL);
                return arrayList;
            }

            @Override
            protected void runByMessage(Message msg) {
                switch (msg.what) {
                    case HandlerConfig.LOGIN_SUC:
                        Intent intent = new Intent(IdealLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case HandlerConfig.LOGIN_FIAL:
                        ToastUtils.showWarningToast((String) msg.obj);
                        break;
                }
            }
        };
    }

    @Override
    public void onLoginSuccess(UserBean userBean) {
        BaseApplication.getInstance().setUserBean(userBean);
        // 根据包名判断跳转至主界面
        String packageName = getPackageName();
        if (!packageName.equals("com.cyvivo.wisdomclass")) {
            Intent intent = new Intent(IdealLoginActivity.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onLoginFailed(String msg) {
        Toasty.warning(IdealLoginActivity.this, msg, Toasty.LENGTH_SHORT, true).show();
        mJumpingBeans.stopJumping();
        mLoginButton.setText(R.string.login_button);
    }

    @Override
    public void onLoginReplace() {

    }

    @Override
    public void onLoginCancel() {

    }

}
