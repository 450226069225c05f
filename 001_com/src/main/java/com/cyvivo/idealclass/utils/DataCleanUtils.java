package com.cyvivo.idealclass.utils;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

/**
 * 数据清理
 */
public class DataCleanUtils {

    /**
     * 清除 X5 内核的配置与已安装内核，下次启动时重新初始化
     */
    public static void cleanTbsConfig(Context context) {
        QbSdk.reset(context.getApplicationContext());
    }
}
