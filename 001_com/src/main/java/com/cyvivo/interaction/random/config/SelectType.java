/*
 * Integer codes for the three random pick modes: a student, a group, or a student within a group.
 */
package com.cyvivo.interaction.random.config;

public class SelectType {
    public static final int RANDOM_SELECT_STU = 0;      //随机抽人
    public static final int RANDOM_SELECT_GROUP = 1;     //抽小组
    public static final int RANDOM_SELECT_STU_IN_GROUP = 2;   //小组内抽人
}
