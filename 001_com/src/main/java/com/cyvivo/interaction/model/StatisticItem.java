/*
 * Groups one option with the names of the students who chose it and their response times, kept in
 * parallel lists. It also holds tempNum, a form of the option derived by
 * StringUtils.changeIntToSpecifyLength.
 */
package com.cyvivo.interaction.model;

import com.cyvivo.interaction.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StatisticItem {
    private String option = null;
    private List<String> names = null;
    private String tempNum = null;//选题或分数
    private List<Double> times = null;

    /**
     * Starts each list with one entry, so the first name and the first time share index 0.
     */
    public StatisticItem(String option, String names, Double times) {
        this.option = option;
        tempNum = StringUtils.changeIntToSpecifyLength(option);
        this.names = new ArrayList<String>();
        this.times = new ArrayList<Double>();
        this.names.add(names);
        this.times.add(times);
    }

    /**
     * Uses the given list as is and leaves times and tempNum null. addTime needs setResponseTime
     * first, and getTempNum fills tempNum on its first call.
     */
    public StatisticItem(String option, List<String> names) {
        this.option = option;
        this.names = names;
    }

    public List<Double> getResponseTime() {
        return times;
    }

    public void setResponseTime(List<Double> responseTime) {
        this.times = responseTime;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void addName(String name) {
        this.names.add(name);
    }

    public void addTime(Double time) {
        this.times.add(time);
    }

    public String getTempNum() {
        // Computes tempNum on demand when it is null or empty and keeps the result for later
        // calls.
        if (tempNum == null || tempNum.equals("")) {
            tempNum = StringUtils.changeIntToSpecifyLength(option);
        }
        return tempNum;
    }
}
