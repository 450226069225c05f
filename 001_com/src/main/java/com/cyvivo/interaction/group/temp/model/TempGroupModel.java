/*
 * A plain mutable holder for one temporary group's name and integer score, which the score dialog
 * displays and edits.
 */
package com.cyvivo.interaction.group.temp.model;

//暂时分组实体类
public class TempGroupModel {
    private String tempGroupName;
    private int score;

    public String getTempGroupName() {
        return tempGroupName;
    }

    public void setTempGroupName(String tempGroupName) {
        this.tempGroupName = tempGroupName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
