/*
 * Drives the login screen: it checks the account and password, then calls AppViewModel.doLogin
 * with the captcha key and the typed answer, and follows a chain of observed results before
 * opening MainActivity. A successful login stores the token and its expiry and requests the global
 * address list. That list must contain a home address, which is saved before user info is
 * requested. The user info response saves the profile and starts MainActivity with the base
 * address joined to the home address, while any failure in the chain goes through loginError,
 * which restores the button. A hidden server picker opens after repeated logo taps, and a scan
 * button takes an offline path that decodes a QR payload and opens LocalLoginActivity.
 */
package com.cyvivo.idealclass.lee;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.peldetro.base.suzhou.AppViewModel;
import com.peldetro.base.suzhou.GlobalUrlResult;
import com.peldetro.base.suzhou.LoginResult;
import com.peldetro.base.suzhou.MMKVUtils;
import com.peldetro.base.suzhou.ScanStartClassResult;
import com.peldetro.base.suzhou.UserInfoResult;
import com.peldetro.base.suzhou.VerificationCodeResult;
import com.peldetro.base.utils.InputUtils;
import com.peldetro.base.utils.JsonUtils;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.InterActionApi;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.login.jumping.JumpingBeans;
import com.cyvivo.idealclass.login.ui.LocalLoginActivity;
import com.cyvivo.interaction.util.BitmapUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.lee.retrofit.model.Resource;
import com.lee.retrofit.model.Status;
import com.lee.retrofit.utils.RetrofitUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.quavolin.logreport.save.imp.LogWriter;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getName();
    private EditText userName;
    private EditText userPwd;
    private TextView loginButton;
    private LinearLayout llCheckBox;
    private ImageView logo;
    private ImageView ivCheckBox;
    private String loginUser;
    private String loginPwd;
    private LinearLayout rlRoot;
    private JumpingBeans jumpingBeans;
    /**
     * Counts logo taps toward opening the server picker; reset to 0 when the picker opens.
     */
    private int logoClickCount;
    private AppViewModel appViewModel;
    /**
     * Set by the login-type radio group and read when the login button is pressed.
     */
    private boolean isDomainAccount;
    /**
     * These three are filled from the global address response; see the observer for which of them
     * are cleared first.
     */
    private String whiteBoardUrl;
    private String questionSelectionUrl;
    private String homeUrl;
    private RadioGroup mLoginTypeGroup;
    private ImageView ivCaptcha;
    private EditText etCaptcha;
    private TextView tvRefreshCaptcha;
    /**
     * Key returned with the latest captcha image; it is sent with the typed answer so the two can
     * be matched.
     */
    private String captchaKey;
    /**
     * Held so the popup's own cancel and confirm callbacks can dismiss it.
     */
    private BasePopupView popupView;
    private TextView local_login;

    /**
     * Extra name under which the scanned address list is passed to LocalLoginActivity.
     */
    public static final String IP_LIST_KEY = "IP_LIST_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_login);

        Drawable d= getResources().getDrawable(R.drawable.local_login);
        d= DrawableCompat.wrap(d);
        ColorStateList csl=getResources().getColorStateList(R.color.color_selector);
        DrawableCompat.setTintList(d,csl);
        local_login = findViewById(R.id.local_login);
        local_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, CaptureActivity.class);
                // Request code 12 is matched in onActivityResult to pick up the scan result.
                startActivityForResult(intent,12);
                // Local mode is flagged before the scan returns; pressing login later sets it back
                // to false.
                SharedUtils.setLocalModel(true);
            }
        });

        // Clears cached requests and resets InterActionApi.id to "-1" each time the screen is
        // created, before any new request is made.
        RetrofitUtils.clearRequestCache(this);
        InterActionApi.id = "-1";
        rlRoot = findViewById(R.id.rl_root);
        userName = findViewById(R.id.userName);
        userPwd = findViewById(R.id.userPassword);
        llCheckBox = findViewById(R.id.ll_checkbox);
        ivCheckBox = findViewById(R.id.iv_checkbox);
        logo = findViewById(R.id.logo);
        loginButton = findViewById(R.id.login_button);
        mLoginTypeGroup = findViewById(R.id.rg_login_type);
        etCaptcha = findViewById(R.id.et_captcha);
        ivCaptcha = findViewById(R.id.iv_captcha);
        tvRefreshCaptcha = findViewById(R.id.tv_refresh_captcha);
        InputUtils.hideInputMethod(LoginActivity.this, rlRoot, this.getWindow());
        // Saved credentials are restored only while the save option is on, and the checkbox image
        // is set to match.
        if (MMKVUtils.isIsSaveUserAndPassword()) {
            userName.setText(MMKVUtils.getUserName());
            userPwd.setText(MMKVUtils.getPassword());
            ivCheckBox.setImageResource(R.drawable.checkbox_selected);
        }
        llCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state lives in MMKVUtils rather than in a field, so each tap flips
                // the stored flag and the image follows it.
                if (!MMKVUtils.isIsSaveUserAndPassword()) {
                    ivCheckBox.setImageResource(R.drawable.checkbox_selected);
                    MMKVUtils.setIsSaveUserAndPassword(true);
                } else {
                    ivCheckBox.setImageResource(R.drawable.checkbox_unselected);
                    MMKVUtils.setIsSaveUserAndPassword(false);
                }
            }
        });
        // Creates the view model and its observers before any button can trigger a request; this
        // also fetches the first captcha.
        initViewModel();
        tvRefreshCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appViewModel != null) {
                    appViewModel.getVerificationCode();
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the request only when both fields are non-empty. While it runs, the button
                // shows an animated "登录中" and the login type stays locked until loginError
                // re-enables it or the activity finishes.
                if (getUIDataDoLogin()) {
                    loginButton.setText("登录中");
                    mLoginTypeGroup.setEnabled(false);
                    jumpingBeans = JumpingBeans.with(loginButton)
                            .appendJumpingDots()
                            .build();
                    SharedUtils.setLocalModel(false);
                    // The two calls differ only in the account-type argument: "domain" for area
                    // accounts, null for normal ones.
                    if (isDomainAccount) {
                        if (appViewModel != null) {
                            appViewModel.doLogin(loginUser, loginPwd, "idealclass", "domain", "1", "3", captchaKey, etCaptcha.getText().toString());
                        }
                    } else {
                        if (appViewModel != null) {
                            appViewModel.doLogin(loginUser, loginPwd, "idealclass", null, "1", "3", captchaKey, etCaptcha.getText().toString());
                        }
                    }
                }
            }
        });

        mLoginTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_login_normal:
                        userName.setHint(getString(R.string.hint_username));
                        isDomainAccount = false;
                        break;
                    case R.id.rb_login_area:
                        userName.setHint(getString(R.string.login_user_area_hint));
                        isDomainAccount = true;
                        break;
                }
            }
        });

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracing from 0, six taps raise the count to 6, and the seventh tap (6 > 5) opens
                // the picker and resets the count.
                if (logoClickCount > 5) {
                    selectServer();
                    logoClickCount = 0;
                } else {
                    logoClickCount++;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the whole process is killed rather than only this
        // activity finishing.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 展示选择服务器对话框
     */
    private void selectServer() {
        // Tapping outside does not close the picker; only its cancel or confirm buttons dismiss
        // it.
        popupView = new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(
                        new CustomCenterPopup(this)
                                .setCancelListener(new CustomCenterPopup.OnCancelClickListener() {
                                    @Override
                                    public void cancel() {
                                        popupView.dismiss();
                                    }
                                })
                                .setConfirmListener(new CustomCenterPopup.OnConfirmClickListener() {
                                    @Override
                                    public void confirm(String baseUrl, int baseUrlPosition, String loginUrl, int loginUrlPosition) {
                                        // Persists both addresses with their indexes so the
                                        // spinners reopen on the same entries, then rebuilds the
                                        // view model so later requests start from a fresh
                                        // instance.
                                        MMKVUtils.setBaseUrl(baseUrl, baseUrlPosition);
                                        MMKVUtils.setLoginUrl(loginUrl, loginUrlPosition);
                                        popupView.dismiss();
                                        initViewModel();
                                    }
                                })
                ).show();
    }

    /**
     * Detaches all four observers from any previous model and clears the ViewModelStore, so
     * ViewModelProvider creates a new AppViewModel instead of returning the cached one. It then
     * registers the observers again and requests a captcha. It is called once from onCreate and
     * again after each server change.
     */
    private void initViewModel() {
        if (appViewModel != null) {
            appViewModel.getLoginResult().removeObservers(this);
            appViewModel.getGlobalUrlResult().removeObservers(this);
            appViewModel.getUserInfoResult().removeObservers(this);
            appViewModel.getVerificationCodeResult().removeObservers(this);
            appViewModel = null;
        }
        getViewModelStore().clear();
        appViewModel = new ViewModelProvider(this).get(AppViewModel.class);

        appViewModel.getLoginResult().observe(this, new Observer<Resource<LoginResult>>() {
            @Override
            public void onChanged(Resource<LoginResult> resource) {
                if (resource.status == Status.SUCCESS) {
                    // The token is stamped with the current clock time, and the expiry string from
                    // the response is parsed as an int. The next step asks for the address group
                    // "SYS_IDEALSCHOOL".
                    RetrofitUtils.setUserToken(LoginActivity.this, resource.data.getToken(), System.currentTimeMillis());
                    RetrofitUtils.setTokenExpireTime(LoginActivity.this, Integer.parseInt(resource.data.getExpire()));
                    appViewModel.getGlobalUrl("SYS_IDEALSCHOOL");
                } else if (resource.status == Status.ERROR) {
                    // Falls back to a fixed message when the error carries none.
                    loginError(resource, resource.message == null ? "登录失败, 用户Token获取失败, 请检查网络链接" : resource.message);
                }
            }
        });

        appViewModel.getGlobalUrlResult().observe(this, new Observer<Resource<GlobalUrlResult>>() {
            @Override
            public void onChanged(Resource<GlobalUrlResult> resource) {
                if (resource.status == Status.SUCCESS) {
                    GlobalUrlResult urlResult = resource.data;
                    if (urlResult != null) {
                        List<GlobalUrlResult.SYSIDEALSCHOOL> sysidealschools = urlResult.getSYS_IDEALSCHOOL();
                        if (sysidealschools != null) {
                            // Only homeUrl is cleared before the scan, so a missing home entry can
                            // be detected; whiteBoardUrl and questionSelectionUrl keep any value
                            // from an earlier response.
                            homeUrl = null;
                            // Each entry is compared against three codes; if a code appears more
                            // than once, the last matching entry wins.
                            for (GlobalUrlResult.SYSIDEALSCHOOL sysidealschool : sysidealschools) {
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
                            if (whiteBoardUrl != null) {
                                MMKVUtils.saveWhiteBoardUrl(whiteBoardUrl);
                            }
                            if (questionSelectionUrl != null) {
                                MMKVUtils.saveQuestionSelectionUrl(questionSelectionUrl);
                            }
                            // The home address is the only required entry: without it login fails
                            // here, and with it the chain moves on to user info.
                            if (homeUrl != null) {
                                MMKVUtils.saveHomeUrl(homeUrl);
                                appViewModel.getUserInfo();
                            } else {
                                loginError(resource, "登录失败, 返回首页地址为空");
                            }
                        } else {
                            loginError(resource, "登录失败, 返回地址列表为空, 获取的首页地址为空");
                        }
                    } else {
                        loginError(resource, "登录失败, 返回数据为空, 获取的首页地址为空");
                    }
                } else if (resource.status == Status.ERROR) {
                    loginError(resource, resource.message == null ? "登录失败, 获取的首页地址为空" : resource.message);
                }
            }
        });

        appViewModel.getUserInfoResult().observe(this, new Observer<Resource<UserInfoResult>>() {
            @Override
            public void onChanged(Resource<UserInfoResult> resource) {
                if (resource.status == Status.SUCCESS) {
                    UserInfoResult userInfoResult = resource.data;
                    // An empty login name is replaced by the base user id before the profile is
                    // saved as JSON.
                    if (userInfoResult != null && TextUtils.isEmpty(userInfoResult.getLoginName())) {
                        userInfoResult.setLoginName(userInfoResult.getBaseUserId());
                    }
                    MMKVUtils.saveUserInfo(new JsonUtils<UserInfoResult>().parse(userInfoResult));
                    // Reads the home address back from storage rather than from the field set by
                    // the previous observer.
                    String homeUrl = MMKVUtils.getHomeUrl();
                    if (homeUrl != null) {
                        // One leading slash is dropped before joining: a home address
                        // "/main/index" becomes "main/index" and is appended directly to the
                        // stored base address.
                        if (homeUrl.startsWith("/")) {
                            homeUrl = homeUrl.substring(1);
                        }
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("url", MMKVUtils.getBaseUrl() + homeUrl);
                        LogWriter.d(TAG, "首页地址" + MMKVUtils.getBaseUrl() + homeUrl);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack once MainActivity
                        // is started.
                        finish();
                    } else {
                        loginError(resource, "登录失败, 首页地址为空, 无法跳转到首页");
                    }
                } else if (resource.status == Status.ERROR) {
                    loginError(resource, "登录失败, 获取个人信息失败, 请检查网络链接");
                }
            }
        });

        appViewModel.getVerificationCodeResult().observe(this, new Observer<Resource<VerificationCodeResult>>() {
            @Override
            public void onChanged(Resource<VerificationCodeResult> resource) {
                if (resource.status == Status.SUCCESS) {
                    VerificationCodeResult data = resource.data;
                    if (data != null) {
                        String imageBase = data.getImageBase();
                        // The key is stored even if the image cannot be decoded, so a later login
                        // still sends the latest key.
                        captchaKey = data.getCaptchaKey();
                        Bitmap bitmap = BitmapUtils.base64ToBitmap(imageBase);
                        if (bitmap != null) {
                            ivCaptcha.setImageBitmap(bitmap);
                        }
                    }
                } else if (resource.status == Status.ERROR) {
                    ToastUtils.showErrorToast("获取验证码失败，请尝试刷新");
                }
            }
        });
        appViewModel.getVerificationCode();
    }

    /**
     * Shared error exit for every step of the login chain: logs the raw message and code, shows
     * the user-facing text, and undoes the busy state set by the login button.
     */
    private void loginError(Resource<?> resource, String error) {
        LogWriter.d(TAG, resource.message + resource.code);
        ToastUtils.showErrorToast(error);
        jumpingBeans.stopJumping();
        loginButton.setText("登录");
        mLoginTypeGroup.setEnabled(true);
    }

    /**
     * Trims both fields into loginUser and loginPwd and returns false, with a toast, at the first
     * empty one. When the save option is on, the trimmed values are stored here, before the
     * request is sent.
     */
    private boolean getUIDataDoLogin() {
        loginUser = userName.getText().toString().trim();
        loginPwd = userPwd.getText().toString().trim();
        if (loginUser.length() == 0) {
            ToastUtils.showInfoToast(getString(R.string.login_account_enter));
            loginButton.requestFocus();
            return false;
        }

        if (loginPwd.length() == 0) {
            ToastUtils.showInfoToast(getString(R.string.login_pwd_enter));
            loginButton.requestFocus();
            return false;
        }
        if (MMKVUtils.isIsSaveUserAndPassword()) {
            MMKVUtils.saveUserAndPassword(loginUser, loginPwd);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == 12 && resultCode == RESULT_OK) {
            if (data != null) {
                String content = CameraScan.parseScanResult(data);
                if(content != null) {
                    Log.d("rain", "扫码结果: " + content);
                    execStartClass(content, true);
                }
            }
        }
    }

    /**
     * 离线版登录
     */
    private void execStartClass(String pointbookId, boolean isQRCode) {
        // Expects a Base64 string without line wrapping whose decoded text is JSON for
        // ScanStartClassResult. Type "1" with offline other than "0" proceeds to prepareConnect.
        // Other types, online codes and a null parse result each show their own toast, and any
        // exception, such as a bad Base64 string, ends in the catch with a generic toast.
        try {
            byte[] decode = Base64.decode(pointbookId, Base64.NO_WRAP);
            String id = new String(decode);
            JsonUtils<ScanStartClassResult> jsonUtils = new JsonUtils<>();
            ScanStartClassResult scanResult = jsonUtils.parse(id, ScanStartClassResult.class);
            if (scanResult == null) {
                ToastUtils.showErrorToast("无效服务器地址");
            } else if (scanResult.getType().equals("1")) {
                if (scanResult.getOffline().equals("0")) {
                    ToastUtils.showErrorToast("非离线版二维码，请在线登录上课");
                } else {
                    prepareConnect(scanResult);
                }
            } else {
                ToastUtils.showErrorToast("非互动课堂二维码");

            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showErrorToast("扫描二维码上课失败");
        }
    }

    private void prepareConnect(ScanStartClassResult scanResult) {
        // Nothing happens when the scanned result has no id; otherwise its address list is passed
        // on under the same key value as IP_LIST_KEY.
        if (scanResult.getId() != null) {
            ArrayList<String> ip = scanResult.getIP();
            Intent intent = new Intent(LoginActivity.this, LocalLoginActivity.class);
            intent.putStringArrayListExtra("IP_LIST_KEY", ip);
            startActivity(intent);
        }
    }
}
