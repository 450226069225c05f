package com.cyvivo.interaction.random.config;

/**
 * Keys for the three option popups: mode, range and count.
 */
public class SelectPopup {

    public static final int RANDOM_SELECT_POPUP_TYPE = 0;      //mode:  0.随机抽人  1.抽小组  2.小组内抽人
    public static final int RANDOM_SELECT_POPUP_RANGE = 1;     //范围:  本班 / 在线
    public static final int RANDOM_SELECT_POPUP_NUM = 2;      //数量

}
