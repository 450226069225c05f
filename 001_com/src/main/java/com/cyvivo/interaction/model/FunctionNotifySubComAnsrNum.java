/*
 * Wraps a single count of submitted answers; the no-argument constructor leaves the count at 0.
 */
package com.cyvivo.interaction.model;

/**
 * 文件描述：通知当前提交答案人数
 */
public class FunctionNotifySubComAnsrNum {

    private int ansrNum;

    public FunctionNotifySubComAnsrNum(int ansrNum) {
        this.ansrNum = ansrNum;
    }
    public FunctionNotifySubComAnsrNum(){}

    public int getAnsrNum() {
        return ansrNum;
    }

    public void setAnsrNum(int ansrNum) {
        this.ansrNum = ansrNum;
    }
}
