/*
 * Response model for a sign-in status query. It holds integer flags sign_flag and today_sign_flag,
 * the counters continuous_count and total_count, a success flag and last_time as plain text. Every
 * field has a getter and setter, and toString lists all six. The int and boolean fields default to
 * 0 and false when never set, so a missing value looks the same as an explicit zero.
 */
package com.peldetro.base.retrofit.model;

public class ResponseSignInCheck {

    private int sign_flag;
    private int continuous_count;
    private boolean success;
    private int today_sign_flag;
    private int total_count;
    /**
     * Kept as a string; this class does no date parsing.
     */
    private String last_time;

    public int getSign_flag() {
        return sign_flag;
    }

    public void setSign_flag(int sign_flag) {
        this.sign_flag = sign_flag;
    }

    public int getContinuous_count() {
        return continuous_count;
    }

    public void setContinuous_count(int continuous_count) {
        this.continuous_count = continuous_count;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getToday_sign_flag() {
        return today_sign_flag;
    }

    public void setToday_sign_flag(int today_sign_flag) {
        this.today_sign_flag = today_sign_flag;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    @Override
    public String toString() {
        return "ResponseSignInCheck{" +
                "sign_flag=" + sign_flag +
                ", continuous_count=" + continuous_count +
                ", success=" + success +
                ", today_sign_flag=" + today_sign_flag +
                ", total_count=" + total_count +
                ", last_time='" + last_time + '\'' +
                '}';
    }
}
