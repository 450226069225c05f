/*
 * Holds constants for the login screen: two JSON strings for server location, the server-info
 * address and a check path, integer codes for checks and login, and a timeout per code. Each
 * timeout is matched to its code by name.
 */
package com.cyvivo.idealclass.login.config;

/**
 * 功能：登陆界面用到的一些常量
 */
public class LoginConfig {
    /**
     * Differs from LOCAL_RESULT only in the location value, "1" here and "2" there.
     */
    public static final String A_LI_YUN_RESULT = "{\"common.server.location\":\"1\"}";

    public static final String LOCAL_RESULT = "{\"common.server.location\":\"2\"}";

    public static final String AREALIST_URL = "http://www.server-info.example/peldetro_yy/admin/new_base/getServerInfo";

    public static final String BLANK_URL = "/peldetro_yy/new_base/nwCheck";

    // 是否需要检测网络可用，1-校内检测 2-登录  4-检测阿里 31-检测工具端
    public static final int DO_CHECK_INNET = 1;
    public static final int CHECK_TOOL_CRM = 31;
    public static final int DO_LOGIN = 2;
    public static final int CHECK_IDEAL_CRM = 3;
    public static final int CHECK_ALI = 4;

    /**
     * Timeouts pair by name with the codes above, for example DO_LOGIN with DO_LOGIN_TIMEOUT.
     */
    public static final int DO_LOGIN_TIMEOUT = 5000;
    public static final int CHECK_IDEAL_CRM_TIMEOUT = 3000;
    public static final int CHECK_ALI_TIMEOUT = 2000;
    public static final int CHECK_TOOL_CRM_TIMEOUT = 3000;
    public static final int DO_CHECK_INNET_TIMEOUT = 2000;
}
