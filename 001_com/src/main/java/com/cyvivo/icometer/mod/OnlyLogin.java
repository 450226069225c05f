/*
 * Builds the two single-device-login request URLs once, in the constructor, from a user's host and
 * person id plus this device's MAC. The write URL records the MAC on the server, and the read URL
 * returns the stored MAC for comparison. The getters return these prebuilt strings, and the
 * setters replace them outright.
 */
package com.cyvivo.icometer.mod;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.mod.UserBean;
import com.peldetro.base.utils.AppUtils;

/**
 * 单台设备登录Url生成类
 */
public class OnlyLogin {
    private String readUrl, writeUrl;
    private final static String WRITE_CANME = "/peldetro_yy/new_base/redisCheckLogin";
    private final static String READ_CANME = "/peldetro_yy/new_base/redisReturnMac";

    /**
     * The MAC is read from the application context separately for each URL. Parameter order
     * differs between the two: client_type comes last only in the write URL.
     */
    public OnlyLogin(UserBean bean) {
        StringBuffer buffer = new StringBuffer().append(bean.getHost());
        buffer.append(READ_CANME);
        buffer.append("?person_id=");
        buffer.append(bean.getPerson_id());
        buffer.append("&client_type=003");
        buffer.append("&mac=");
        buffer.append(AppUtils.getMac(BaseApplication.getContext()));
        readUrl = buffer.toString();

        StringBuffer buffer2 = new StringBuffer().append(bean.getHost());
        buffer2.append(WRITE_CANME);
        buffer2.append("?person_id=");
        buffer2.append(bean.getPerson_id());
        buffer2.append("&mac=");
        buffer2.append(AppUtils.getMac(BaseApplication.getContext()));
        buffer2.append("&client_type=003");
        writeUrl = buffer2.toString();
    }

    /**
     * 返回写入请求Url,及用于写入当前Mac地址。
     *
     * @return writeUrl
     */
    public String getWriteUrl() {
        return writeUrl;
    }


    /**
     * 返回读取请求Url，用于返回Mac地址，做出对比
     *
     * @return readUrl
     */
    public String getReadUrl() {
        return readUrl;
    }

    public void setReadUrl(String readUrl) {
        this.readUrl = readUrl;
    }

    public void setWriteUrl(String writeUrl) {
        this.writeUrl = writeUrl;
    }
}
