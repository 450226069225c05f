/*
 * Carries statistics data as a single string, with code preset to 64 and both flags defaulting to
 * "teacher". Code and restore have no accessors, so only the data and the two flags can change.
 */
package com.cyvivo.interaction.model;

public class FunctionQuizMultiShowStatistic {
    private int code = 64;
    private String restore_flag = "teacher";
    private String send_flag = "teacher";
    private String statisticsData;
    private int restore=1;

    public String getStatisticsData() {
        return statisticsData;
    }

    public void setStatisticsData(String statisticsData) {
        this.statisticsData = statisticsData;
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
