/*
 * Holds the rule for whether students can like and whether answers and likes earn points, set
 * through limitStuLike, with code preset to 60 and flags "all" and "teacher". Code, the limit mode
 * and both flags have getters and setters; restore stays at 1 because it has no accessor.
 */
package com.cyvivo.interaction.model;

public class FunctionLimitStuLike {
    private int code=60;
    private String restore_flag = "all";
    private String send_flag = "teacher";
    private int restore=1;
    private int limitStuLike=0;//0：学生点赞且答题加分，1：学生点赞不加分，2：学生不能点赞，但答题加分，3：学生既不能点赞也不能答题加分

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getLimitStuLike() {
        return limitStuLike;
    }

    public void setLimitStuLike(int limitStuLike) {
        this.limitStuLike = limitStuLike;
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
