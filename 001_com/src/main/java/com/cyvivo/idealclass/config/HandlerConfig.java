package com.cyvivo.idealclass.config;

/**
 * Message codes come in blocks: 2001–2006, LOGIN 2301–2304 and ICOMET 2401–2403. LogicBusEvent
 * posts BusMsgConfig codes 2502–2520, which sit outside all three blocks. New codes must stay
 * distinct from all of these.
 */
public class HandlerConfig {

    private static final int TITLE = 2000;
    public static final int NET_ERROR = TITLE + 1;               //网络连接错误
    public static final int NET_SUCCESS = TITLE + 2;
    public static final int NET_VIEW_OUT = TITLE + 3;     //界面超时
    public static final int REFRESH = TITLE + 4;
    public static final int CLOSE_MAIN = TITLE + 5;     //关闭主界面
    public static final int UPDATE = TITLE + 6;

    public static String DATE_CACHE;                //缓存校验结果日期

    private static final int LOGIN = TITLE + 300;
    public static final int LOGIN_SUC = LOGIN + 1;
    public static final int LOGIN_FIAL = LOGIN + 2;
    public static final int LOGIN_CANCEL = LOGIN + 3;
    public static final int LOGIN_REPLACE = LOGIN + 4;  //有交互视图打开 需要替换登录方式显示信息

    private static final int ICOMET = TITLE + 400;
    public static final int ICOMET_CLASS_MSG = ICOMET + 1;
    public static final int ICOMET_LOGIN_MSG = ICOMET + 2;
    public static final int ICOMET_SCAN_MSG = ICOMET + 3;


}
