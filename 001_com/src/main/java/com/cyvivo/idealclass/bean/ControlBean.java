package com.cyvivo.idealclass.bean;

import android.app.ActivityOptions;
import android.content.Context;

/**
 * 启动其他应用的参数：上下文、转场动画、要打开的应用包名（或内容）和类型
 */
public class ControlBean {

    private Context mContext;

    private ActivityOptions mOptions;

    private String mOpenAppPackage;

    private int mType;

    public void setContext(Context context) {
        mContext = context;
    }

    public ActivityOptions getOptions() {
        return mOptions;
    }

    public void setOptions(ActivityOptions options) {
        mOptions = options;
    }

    public String getOpenAppPackage() {
        return mOpenAppPackage;
    }

    public void setOpenAppPackage(String openAppPackage) {
        mOpenAppPackage = openAppPackage;
    }

    public int getType() {
        return mType;
    }
}
