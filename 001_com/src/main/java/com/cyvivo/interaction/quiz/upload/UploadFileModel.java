/*
 * Carries the inputs for HttpUtils.uploadFile as a mutable bean with getters and setters.
 * uploadFile reads newFileName, tryTime, userBean and onUploadListener; it does not read context
 * or oldFileName. The no-argument constructor leaves every reference null and tryTime 0, and
 * uploadFile returns at once while userBean is null.
 */
package com.cyvivo.interaction.quiz.upload;

import android.content.Context;

import com.peldetro.base.mod.UserBean;
import com.yanzhenjie.nohttp.OnUploadListener;

public class UploadFileModel {
    // 上下文，可能没用到
    private Context context;
    // 源文件地址
    private String oldFileName;
    // 目标文件地址，待上传文件地址
    private String newFileName;
    // 回调中作为 what 传给监听器
    private int tryTime;
    // 用户信息
    private UserBean userBean;
    // 监听器
    private OnUploadListener onUploadListener;

    public UploadFileModel() {

    }

    public UploadFileModel(Context context, String oldFileName, String newFileName,
                           int tryTime, UserBean userBean, OnUploadListener onUploadListener) {
        this.context = context;
        this.oldFileName = oldFileName;
        // newFileName is the file actually sent and later deleted. Its name must have at least two
        // characters, which become the storage folder.
        this.newFileName = newFileName;
        // tryTime reaches the listener only on the branch where isAliYun is true and isHWYun is
        // false; the other branches do not pass it on.
        this.tryTime = tryTime;
        this.userBean = userBean;
        this.onUploadListener = onUploadListener;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getOldFileName() {
        return oldFileName;
    }

    public void setOldFileName(String oldFileName) {
        this.oldFileName = oldFileName;
    }

    public String getNewFileName() {
        return newFileName;
    }

    public void setNewFileName(String newFileName) {
        this.newFileName = newFileName;
    }

    public int getTryTime() {
        return tryTime;
    }

    public void setTryTime(int tryTime) {
        this.tryTime = tryTime;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public OnUploadListener getOnUploadListener() {
        return onUploadListener;
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }
}
