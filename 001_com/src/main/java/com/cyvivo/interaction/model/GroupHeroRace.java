package com.cyvivo.interaction.model;

import java.util.List;

/**
 * A group's row of the class heroes ranking: its answers, the share answered correctly and the
 * mean time of the correct answers.
 */
public class GroupHeroRace {
    private String groupId;
    private String groupName;
    private double timespan;
    private double correct_rate;
    private List<StuCommonAnswer> stuCommonAnswers;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public double getTimespan() {
        return timespan;
    }

    public void setTimespan(double timespan) {
        this.timespan = timespan;
    }

    public double getCorrect_rate() {
        return correct_rate;
    }

    public void setCorrect_rate(double correct_rate) {
        this.correct_rate = correct_rate;
    }

    public List<StuCommonAnswer> getStuCommonAnswers() {
        return stuCommonAnswers;
    }

    public void setStuCommonAnswers(List<StuCommonAnswer> stuCommonAnswers) {
        this.stuCommonAnswers = stuCommonAnswers;
    }
}
