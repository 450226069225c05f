/*
 * Carries only a private code preset to 83, with no accessors.
 */
package com.cyvivo.interaction.model;

/**
 * 文件描述：统计临时组内的所有学生的积分信息
 */
public class FunctionStatisticsTempGroupScore {
    private int code=83;
}
