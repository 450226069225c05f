package com.cyvivo.interaction.assess.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂评价分数 (code 78): type 1 student scores in data; type 2 group scores in groupData and the
 * scores of their members in data.
 */
public class AssessScoreModel {
    private int code = 78;
    private int type;
    private List<DataBean> data = new ArrayList<>();
    private List<DataBean> groupData = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public List<DataBean> getGroupData() {
        return groupData;
    }

    public void setGroupData(List<DataBean> groupData) {
        this.groupData = groupData;
    }

    /**
     * The tallies of one student (user) or one group (user holds the group id).
     */
    public static class DataBean {
        private String user;
        private int score;
        private int star;
        private int mark;
        private int medal;
        private int comments;
        private int like;
        private int alert;
        private String medalStr = "";
        private String commentStr = "";

        public DataBean(String user) {
            this.user = user;
        }

        public String getUser() {
            return user;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public int getMark() {
            return mark;
        }

        public void setMark(int mark) {
            this.mark = mark;
        }

        public int getMedal() {
            return medal;
        }

        public void setMedal(int medal) {
            this.medal = medal;
        }

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public int getAlert() {
            return alert;
        }

        public void setAlert(int alert) {
            this.alert = alert;
        }

        public String getMedalStr() {
            return medalStr;
        }

        public void setMedalStr(String medalStr) {
            this.medalStr = medalStr;
        }

        public String getCommentStr() {
            return commentStr;
        }

        public void setCommentStr(String commentStr) {
            this.commentStr = commentStr;
        }
    }
}
