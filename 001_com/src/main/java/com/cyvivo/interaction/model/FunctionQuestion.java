/*
 * Describes a question push: the function it serves, question text or a URL, count and type
 * settings, the target groups or users, and an optional list of QuestionInfo entries. Each
 * constructor fills a different subset of fields and leaves the rest at their declared defaults,
 * so the caller chooses the constructor that matches what it sends. Both URL constructors also
 * force subject to 3. All state is plain fields with getters and setters, and toString lists every
 * field except isclasstest.
 */
package com.cyvivo.interaction.model;

import java.util.List;

public class FunctionQuestion {
    /**
     * Preset to 16; no constructor sets it, so only setCode changes it.
     */
    private int code = 16;
    /**
     * Every constructor sets this, and it is the only value the single-argument constructor
     * assigns.
     */
    private int function;
    /**
     * Starts as an empty string, not null, so it holds text only when the eight-argument
     * constructor or setQust supplies it.
     */
    private String qust = "";
    /**
     * num and way both start at -1 and are set only by the two constructors that take counts; the
     * URL constructors leave them at -1.
     */
    private int num = -1;
    private int way = -1;
    private int type = 0;
    /**
     * Defaults to 1, but both URL constructors overwrite it with 3.
     */
    private int subject = 1;
    private String restore_flag = "all";
    private String send_flag = "teacher";
    private int restore = 1;
    /**
     * rightAns and url start null; of the constructors, only the two URL ones set url.
     */
    private String rightAns = null;
    private String url = null;
    /**
     * Defaults to 1, which leaves any product unchanged; no constructor sets it, so only
     * setMultipleNum changes it.
     */
    private int multipleNum = 1;//发送数量要乘以的比例
    private String subject_id = null;
    private String zy_id = null;
    /**
     * Stays null unless setQuestioninfo is called, so readers must handle a null list as well as
     * an empty one.
     */
    private List<QuestionInfo> questioninfo = null;

    /**
     * Starts as an empty string rather than null, and no constructor sets it.
     */
    private String class_id = "";


    /**
     * Defaults to false, no constructor sets it, and toString leaves it out.
     */
    private boolean isclasstest;
    public boolean isIsclasstest() {
        return isclasstest;
    }

    public void setIsclasstest(boolean isclasstest) {
        this.isclasstest = isclasstest;
    }


    /**
     * The group-send choice is held as the string "false" rather than a boolean; constructors pass
     * the caller's string through unchanged, without checking that it is "true" or "false".
     */
    private String isGroupSend = "false";
    /**
     * Stores the caller's list reference as given; the single-argument constructor leaves it null.
     */
    private List<String> sendGroupList;

    /**
     * Only the seven-argument constructor or setUserList sets this; otherwise it is null.
     */
    private List<String> userList;

    /**
     * 答题卡单人推送
     */
    private boolean isSingleSend;

    /**
     * Set only by the seven-argument constructor or setNewurl; otherwise null, independent of url.
     */
    private String newurl;

    /**
     * Sets only function, so qust stays empty, num and way stay -1, and the group list and url
     * stay null.
     */
    public FunctionQuestion(int function) {
        this.function = function;
    }

    /**
     * Leaves qust as the empty string and url null, so only the counts, type, subject and group
     * settings come from the caller.
     */
    public FunctionQuestion(int function, int num, int way, int type, int subject, String isGroupSend, List<String> sendGroupList) {
        this.num = num;
        this.way = way;
        this.type = type;
        this.subject = subject;
        this.function = function;
        this.isGroupSend = isGroupSend;
        this.sendGroupList = sendGroupList;
    }

    /**
     * Same fields as the seven-argument counts constructor, plus the question text.
     */
    public FunctionQuestion(int function, String qust, int num, int way, int type, int subject, String isGroupSend, List<String> sendGroupList) {
        this.qust = qust;
        this.num = num;
        this.way = way;
        this.type = type;
        this.subject = subject;
        this.function = function;
        this.isGroupSend = isGroupSend;
        this.sendGroupList = sendGroupList;
    }

    /**
     * Sets subject to 3 whatever the caller intends, and leaves num and way at -1 and qust empty.
     */
    public FunctionQuestion(int function, String url, String isGroupSend, List<String> sendGroupList) {
        this.function = function;
        this.url = url;
        this.subject = 3;
        this.isGroupSend = isGroupSend;
        this.sendGroupList = sendGroupList;
    }

    /**
     * Same as the four-argument URL constructor, and also sets the user list, the single-send flag
     * and the second URL.
     */
    public FunctionQuestion(int function, String url, String isGroupSend, List<String> sendGroupList, List<String> userList, boolean isSingleSend, String newurl) {
        this.function = function;
        this.url = url;
        this.subject = 3;
        this.isGroupSend = isGroupSend;
        this.sendGroupList = sendGroupList;
        this.userList = userList;
        this.isSingleSend = isSingleSend;
        this.newurl = newurl;
    }

    public int getMultipleNum() {
        return multipleNum;
    }

    public void setMultipleNum(int multipleNum) {
        this.multipleNum = multipleNum;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public String getQust() {
        return qust;
    }

    public void setQust(String qust) {
        this.qust = qust;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWay() {
        return way;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public int getSubject() {
        return subject;
    }

    public void setSubject(int subject) {
        this.subject = subject;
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

    public String getRightAns() {
        return rightAns;
    }

    public void setRightAns(String rightAns) {
        this.rightAns = rightAns;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRestore() {
        return restore;
    }

    public void setRestore(int restore) {
        this.restore = restore;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getZy_id() {
        return zy_id;
    }

    public void setZy_id(String zy_id) {
        this.zy_id = zy_id;
    }

    public List<QuestionInfo> getQuestioninfo() {
        return questioninfo;
    }

    public void setQuestioninfo(List<QuestionInfo> questioninfo) {
        this.questioninfo = questioninfo;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getIsGroupSend() {
        return isGroupSend;
    }

    public void setIsGroupSend(String isGroupSend) {
        this.isGroupSend = isGroupSend;
    }

    public List<String> getSendGroupList() {
        return sendGroupList;
    }

    public void setSendGroupList(List<String> sendGroupList) {
        this.sendGroupList = sendGroupList;
    }

    public boolean isSingleSend() {
        return isSingleSend;
    }

    public void setSingleSend(boolean singleSend) {
        isSingleSend = singleSend;
    }

    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }

    public String getNewurl() {
        return newurl;
    }

    public void setNewurl(String newurl) {
        this.newurl = newurl;
    }

    /**
     * Concatenates the fields in declaration order; a null String or List shows as "null", and
     * questioninfo relies on each element's own toString.
     */
    @Override
    public String toString() {
        return "FunctionQuestion{" +
                "code=" + code +
                ", function=" + function +
                ", qust='" + qust + '\'' +
                ", num=" + num +
                ", way=" + way +
                ", type=" + type +
                ", subject=" + subject +
                ", restore_flag='" + restore_flag + '\'' +
                ", send_flag='" + send_flag + '\'' +
                ", restore=" + restore +
                ", rightAns='" + rightAns + '\'' +
                ", url='" + url + '\'' +
                ", multipleNum=" + multipleNum +
                ", subject_id='" + subject_id + '\'' +
                ", zy_id='" + zy_id + '\'' +
                ", questioninfo=" + questioninfo +
                ", class_id='" + class_id + '\'' +
                ", isGroupSend='" + isGroupSend + '\'' +
                ", sendGroupList=" + sendGroupList +
                ", userList=" + userList +
                ", isSingleSend=" + isSingleSend +
                ", newurl='" + newurl + '\'' +
                '}';
    }

    /**
     * 题目信息
     */
    public class QuestionInfo {
        /**
         * QuestionInfo is a non-static inner class, so each instance must be created through an
         * enclosing FunctionQuestion.
         */
        private int que_nd;

        private int sort;
        private int id;

        public String getQuestion_id_char() {
            return question_id_char;
        }

        public void setQuestion_id_char(String question_id_char) {
            this.question_id_char = question_id_char;
        }

        /**
         * 题目id
         */
        private String question_id_char;

        private String jy_subject_en_name;

        public int getQue_source() {
            return que_source;
        }

        public void setQue_source(int que_source) {
            this.que_source = que_source;
        }

        private int que_source;

        public String getJy_subject_en_name() {
            return jy_subject_en_name;
        }

        public void setJy_subject_en_name(String jy_subject_en_name) {
            this.jy_subject_en_name = jy_subject_en_name;
        }
        private String right_answer;

        public String getRight_answer() {
            return right_answer;
        }

        public void setRight_answer(String right_answer) {
            this.right_answer = right_answer;
        }

        private int qt_id;
        private String qt_name;
        private int qt_type;
        private int que_scores;
        /**
         * The wildcard element types let these lists be read as Object but not added to, except
         * with null, unless cast.
         */
        private List<?> fujian_list;
        private List<?> point_list;

        public int getQt_id() {
            return qt_id;
        }

        public void setQt_id(int qt_id) {
            this.qt_id = qt_id;
        }

        public String getQt_name() {
            return qt_name;
        }

        public void setQt_name(String qt_name) {
            this.qt_name = qt_name;
        }

        public int getQt_type() {
            return qt_type;
        }

        public void setQt_type(int qt_type) {
            this.qt_type = qt_type;
        }

        public int getQue_scores() {
            return que_scores;
        }

        public void setQue_scores(int que_scores) {
            this.que_scores = que_scores;
        }

        public int getQue_nd() {
            return que_nd;
        }

        public void setQue_nd(int que_nd) {
            this.que_nd = que_nd;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<?> getFujian_list() {
            return fujian_list;
        }

        public void setFujian_list(List<?> fujian_list) {
            this.fujian_list = fujian_list;
        }

        public List<?> getPoint_list() {
            return point_list;
        }

        public void setPoint_list(List<?> point_list) {
            this.point_list = point_list;
        }

    }
}
