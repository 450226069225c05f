package com.cyvivo.filepicker.config;

import android.os.Environment;

/**
 * 文件选择器的目录配置
 */
public class IdealClassConfig {
    /**
     * 录音文件保存目录
     */
    public static final String RECORD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/cyvivo/InterAss/Record";
}
