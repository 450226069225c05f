/*
 * Describes a vote: its text, the list of Option choices, a type cdt and a repeat setting lmt,
 * with code preset to 13, flags "all" and "teacher", restore 1 and isautofill 0. The no-argument
 * constructor leaves vote and opts null, cdt at 2 and lmt at -1. The four-argument constructor
 * sets those four together.
 */
package com.cyvivo.interaction.model;

import java.util.List;

public class FunctionStartVote {

    private int code = 13;
    private String vote = null;
    private List<Option> opts = null;
    // single_selection (int, optional): 题目类型（1：单选题；2：多选题；3判断题） *投票类型
    private int cdt = 2;
    //allow_repeat (int, optional): 是否可以重复  *是否可重复投票（单选不能重复投票，所以无该参数）
    private int lmt = -1;
    private String restore_flag = "all";
    private String send_flag = "teacher";
    private int restore = 1;
    /**
     * setIsautofill accepts any int, even though the listed states are only 0 and 1.
     */
    private int isautofill = 0;//状态：（0为否，1为是）

    public FunctionStartVote() {
    }

    /**
     * lmt is stored as passed whatever cdt is, so a single-choice vote can still carry a repeat
     * value.
     */
    public FunctionStartVote(String vote, List<Option> opts, int cdt, int lmt) {
        this.vote = vote;
        this.opts = opts;
        this.cdt = cdt;
        this.lmt = lmt;
    }

    public String getRestore_flag() {
        return restore_flag;
    }

    public void setRestore_flag(String restore_flag) {
        this.restore_flag = restore_flag;
    }

    public String getSend_flag() {
        return send_flag;
    }

    public void setSend_flag(String send_flag) {
        this.send_flag = send_flag;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public List<Option> getOpts() {
        return opts;
    }

    public void setOpts(List<Option> opts) {
        this.opts = opts;
    }

    public int getCdt() {
        return cdt;
    }

    public void setCdt(int cdt) {
        this.cdt = cdt;
    }

    public int getLmt() {
        return lmt;
    }

    public void setLmt(int lmt) {
        this.lmt = lmt;
    }

    public int getIsautofill() {
        return isautofill;
    }

    public void setIsautofill(int isautofill) {
        this.isautofill = isautofill;
    }
}
