/*
 * Carries the inputs for a file download as a mutable bean with getters and setters.
 * HttpUtils.getDownloadUrl builds the URL from fileId, userbean and resourceFormat.
 * HttpUtils.downloadFile adds the listener and saves into FileUtils.getDownloadDir(), so neither
 * method reads path, context or resourceTitle. The two filled constructors set different subsets
 * of fields, and the no-argument one leaves every field null. fileId needs at least two
 * characters, because they become the storage folder.
 */
package com.cyvivo.interaction.quiz.upload;

import android.content.Context;

import com.peldetro.base.mod.UserBean;
import com.yanzhenjie.nohttp.download.DownloadListener;

/**
 * 下载方法所需的相关参数
 */
public class DownloadFileModel {

    // 上下文
    private Context context;
    // 用户信息(person_id、身份、token等)
    private UserBean userbean;
    // 下载到目标路径
    private String path;
    // 资源fileId
    private String fileId;
    // 资源标题
    private String resourceTitle;
    // 资源格式
    private String resourceFormat;
    // 下载监听器
    private DownloadListener downloadListener;

    /**
     * Sets the title but leaves downloadListener null. The fifth argument here is the title, while
     * in the other constructor it is the format, so argument order matters.
     */
    public DownloadFileModel(Context context, UserBean userbean, String path, String fileId, String resourceTitle, String resourceFormat) {
        this.context = context;
        this.userbean = userbean;
        this.path = path;
        this.fileId = fileId;
        this.resourceTitle = resourceTitle;
        this.resourceFormat = resourceFormat;
    }

    /**
     * Sets the listener but leaves resourceTitle null; here the fifth argument is resourceFormat.
     */
    public DownloadFileModel(Context context, UserBean userbean, String path, String fileId, String resourceFormat, DownloadListener downloadListener) {
        this.context = context;
        this.userbean = userbean;
        this.path = path;
        this.fileId = fileId;
        this.resourceFormat = resourceFormat;
        this.downloadListener = downloadListener;
    }

    public DownloadFileModel() {

    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public UserBean getUserbean() {
        return userbean;
    }

    public void setUserbean(UserBean userbean) {
        this.userbean = userbean;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getResourceTitle() {
        return resourceTitle;
    }

    public void setResourceTitle(String resourceTitle) {
        this.resourceTitle = resourceTitle;
    }

    public String getResourceFormat() {
        return resourceFormat;
    }

    public void setResourceFormat(String resourceFormat) {
        this.resourceFormat = resourceFormat;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
