/*
 * Carries a correct-answer string, a code preset to 62, and restore and send flags that both
 * default to "teacher". The no-argument constructor leaves the answer null until setCorrectAnsr is
 * called.
 */
package com.cyvivo.interaction.model;

public class FunctionNotifyCorrectAnsr {
    private int code=62;
    private String correctAnsr;
    private String restore_flag = "teacher";
    private String  send_flag = "teacher";
    private int restore=1;

    public FunctionNotifyCorrectAnsr() {
    }

    /**
     * Sets only the answer; code, both flags and restore keep their defaults.
     */
    public FunctionNotifyCorrectAnsr(String correctAnsr) {
        this.correctAnsr = correctAnsr;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCorrectAnsr() {
        return correctAnsr;
    }

    public void setCorrectAnsr(String correctAnsr) {
        this.correctAnsr = correctAnsr;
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
}
