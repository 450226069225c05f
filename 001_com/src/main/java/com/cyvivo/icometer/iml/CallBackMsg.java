package com.cyvivo.icometer.iml;

/**
 * 回调接口
 */
public interface CallBackMsg {
    /**
     * 互动消息推送回调
     * @param msg 消息
     */
    void onInteractiveMsg(String msg);

    /**
     * 单台设备登录回调
     */
    void onOnlyLoginMacChange();

    /**
     * PC扫描回调
     * @param success 是否成功
     * @param GUID 随机串
     */
    void onPcScanFinish(boolean success,String GUID);
}
