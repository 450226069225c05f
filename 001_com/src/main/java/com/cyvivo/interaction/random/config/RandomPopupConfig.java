/*
 * Defines three distinct int constants, 0, 1 and 2, each naming one popup kind.
 */
package com.cyvivo.interaction.random.config;

/**
 * 随机点名Popup相关配置
 */
public class RandomPopupConfig {
    public static final int RANDOM_POPUP_TYPE = 0;
    public static final int RANDOM_POPUP_RANGE = 1;
    public static final int RANDOM_POPUP_NUM = 2;
}
