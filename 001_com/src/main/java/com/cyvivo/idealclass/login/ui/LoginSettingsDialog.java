/*
 * A full-screen dialog for entering inner and outer server addresses by hand. The constructor
 * shows the dialog at once, so onCreate binds the views, prefills them from a server the user
 * typed earlier, and wires the clear icons and buttons. On confirm, a new ServerArrayItem is built
 * from the trimmed fields with any http or https prefix removed, tagged with area "其他" and type 1,
 * and stored into the caller's LoginBean before the dialog closes. Back with both fields blank
 * sets the bean's server to null. The caller reads the result from the same LoginBean it passed
 * in.
 */
package com.cyvivo.idealclass.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peldetro.base.app.BaseDialog;
import com.peldetro.base.mod.LoginBean;
import com.peldetro.base.mod.ServerArrayItem;
import com.peldetro.base.utils.InputUtils;
import com.peldetro.base.utils.ToastUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.login.listener.LoginFocusChangeListener;
import com.cyvivo.idealclass.login.listener.LoginTextWatchListener;

/**
 * Description:手动设置地址dialog
 */
public class LoginSettingsDialog extends BaseDialog {

    private static final String TAG = "IdealSettingActivity";
    private RelativeLayout mLayout;
    private AutoCompleteTextView mAutoInsideIp;
    private AutoCompleteTextView mAutoOutsideIp;
    private TextView mButton;
    private ImageView mImageInside;
    private ImageView mImageOutside;
    private Toolbar mToolbar;
    private LinearLayout mBackLinear;
    private LoginBean mLoginBean;
    private Context mContext;
    private ConstraintLayout mConstraintLayout;

    /**
     * The fields are assigned before show() because showing runs onCreate, and init reads
     * mLoginBean and mContext.
     */
    public LoginSettingsDialog(Context context, LoginBean loginBean) {
        super(context, R.style.Dialog_Fullscreen);
        mLoginBean = loginBean;
        mContext = context;
        getWindow();
        show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_setting_activity);
        // The window is adjusted after setContentView, once the content is in place.
        setWindow(getWindow());
        init();
        // Each address field is paired with its own clear icon for focus and text changes.
        mAutoInsideIp.setOnFocusChangeListener(new LoginFocusChangeListener(mAutoInsideIp, mImageInside));
        mAutoOutsideIp.setOnFocusChangeListener(new LoginFocusChangeListener(mAutoOutsideIp, mImageOutside));
        mAutoInsideIp.addTextChangedListener(new LoginTextWatchListener(mAutoInsideIp, mImageInside));
        mAutoOutsideIp.addTextChangedListener(new LoginTextWatchListener(mAutoOutsideIp, mImageOutside));
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setLoginBeanServer();
            }
        });

        mBackLinear.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    public void init() {
        mConstraintLayout = findViewById(R.id.setting_root);
        mLayout = this.findViewById(R.id.login_layout);
        mAutoInsideIp = this.findViewById(R.id.auto_inside_ip);
        mAutoOutsideIp = this.findViewById(R.id.auto_outside_ip);
        mButton = this.findViewById(R.id.finish);
        mImageInside = findViewById(R.id.cross_inside);
        mImageOutside = findViewById(R.id.cross_outside);
        mToolbar = findViewById(R.id.login_toolbar);
        // The back control is looked up inside the toolbar, not the dialog root.
        mBackLinear = mToolbar.findViewById(R.id.login_whole_back);
        InputUtils.hideInputMethod(mContext,mConstraintLayout,getWindow());

        // With no server yet, both fields stay empty.
        if (mLoginBean.getServer() == null){
            return;
        }

        // Fields are prefilled only for a server this dialog made earlier, since
        // setLoginBeanServer marks it with area "其他". The cursor goes to the end of the outer
        // field.
        if ("其他".equals(mLoginBean.getServer().getArea())) {
            mAutoInsideIp.setText(mLoginBean.getServer().getInside_ip());
            mAutoOutsideIp.setText(mLoginBean.getServer().getOutside_ip());
            mAutoOutsideIp.setSelection(mAutoOutsideIp.getText().toString().length());
        }
    }

    // 去掉地址前的 https:// 或 http:// 前缀
    private String addHeadBackIp(String ip, ServerArrayItem server) {

        if (ip.startsWith("https://")) {
            return ip.substring(8);
        } else if (ip.startsWith("http://")) {
            return ip.substring(7);
        } else {
            return ip;
        }
    }

    /**
     * Returns the same LoginBean instance that was passed in. Its server reflects the last confirm
     * or back action.
     */
    public LoginBean getLoginBean() {
        return mLoginBean;
    }

    /**
     * 判断地址是否填写
     */
    private boolean isAddressHas(){
        // Returns true when at least one field holds text that is not blank after trimming.
        String inside_ip = mAutoInsideIp.getText().toString().trim();
        String outside_ip = mAutoOutsideIp.getText().toString().trim();

        if ((inside_ip.length() == 0) && (outside_ip.length() == 0)){
            return false;
        }else {
            return true;
        }
    }

    /**
     * 判断内网地址是否填写
     */
    private boolean isInsideHas(){
        String inside_ip = mAutoInsideIp.getText().toString().trim();

        if ((inside_ip.length() == 0)){
            return false;
        }else {
            return true;
        }
    }

    /**
     * 判断外网地址是否填写
     */
    private boolean isOutsideHas(){
        String outside_ip = mAutoOutsideIp.getText().toString().trim();
        if ((outside_ip.length() == 0)){
            return false;
        }else {
            return true;
        }
    }

    private void setLoginBeanServer() {
        ServerArrayItem server = new ServerArrayItem();
        String inside_ip = mAutoInsideIp.getText().toString().trim();
        String outside_ip = mAutoOutsideIp.getText().toString().trim();

        if (!isAddressHas()){
            ToastUtils.showInfoToast("请输入地址!");
            return;
        }

        if (isInsideHas()){
            inside_ip = addHeadBackIp(inside_ip, server);
            server.setInside_ip(inside_ip);
            server.setHttp_https("https://");
        }else {
            server.setInside_ip("");
        }

        if (isOutsideHas()){
            outside_ip = addHeadBackIp(outside_ip, server);
            server.setOutside_ip(outside_ip);
            server.setHttp_https("https://");
        }else {
            server.setOutside_ip("");
        }

        server.setType_id(1);
        server.setArea("其他");
        // A new server object replaces the previous one, so no earlier values carry over.
        mLoginBean.setServer(server);
        this.dismiss();
    }

    @Override
    public void onBackPressed() {

        // Only when both fields are blank is the server cleared. Otherwise it keeps its earlier
        // value, and typed but unconfirmed text is dropped.
        if (!isAddressHas()){
            mLoginBean.setServer(null);
        }
        super.onBackPressed();
    }

    /**
     * Makes the window fill the screen with a white background. The keyboard starts hidden and
     * pans the content when it opens.
     */
    private void setWindow(Window window) {
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setNavigationBarColor(getContext().getResources().getColor(R.color.login_status_bar));
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


}
