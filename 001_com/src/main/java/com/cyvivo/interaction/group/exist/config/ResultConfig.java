/*
 * Result codes a dialog records: -1 when sent, 0 when cancelled.
 */
package com.cyvivo.interaction.group.exist.config;

/**
 * @Description: 对话框点击结果
 */
public class ResultConfig {
    public static final int RESULT_OK = -1;
    public static final int RESULT_CANCEL = 0;
}
