/*
 * Carries a group-information string with code preset to 84. Only the string has accessors, and it
 * stays null until setGroupInfoForTea is called.
 */
package com.cyvivo.interaction.model;

/**
 * 文件描述：更新内存中的教室分组信息
 */
public class FunctionUpdateGroupInfo {
    private int code=84;
    private String groupInfoForTea;

    public String getGroupInfoForTea() {
        return groupInfoForTea;
    }

    public void setGroupInfoForTea(String groupInfoForTea) {
        this.groupInfoForTea = groupInfoForTea;
    }
}
