/*
 * Holds the MAC string parsed from the read URL's response.
 */
package com.cyvivo.icometer.mod;

/**
 * 单台设备登录返回实体
 */
public class OnlyLoginResponse {
    private String Mac;

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }
}
