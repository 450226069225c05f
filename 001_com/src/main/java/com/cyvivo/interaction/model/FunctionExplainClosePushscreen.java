/*
 * Carries one string naming the push-screen entry to end; the constructor sets it and the setter
 * can replace it, and there is no no-argument constructor.
 */
package com.cyvivo.interaction.model;

// 关闭一个推屏，推屏人集合中移除这个人
public class FunctionExplainClosePushscreen {
    private String pushScreenStuName;  //  pushScreenStuName 需结束的推屏信息
    public FunctionExplainClosePushscreen(String pushScreenStuName) {
        this.pushScreenStuName = pushScreenStuName;
    }

    public String getPushScreenStuName() {
        return pushScreenStuName;
    }

    public void setPushScreenStuName(String pushScreenStuName) {
        this.pushScreenStuName = pushScreenStuName;
    }
}
