/*
 * Holds a code starting at 43 and fixed teacher flags; only the code has accessors.
 */
package com.cyvivo.interaction.model;

// 学生图片结束批阅
public class FuncEndStuSharePic {
    private int code = 43;
    private String restore_flag = "teacher";
    private String send_flag = "teacher";
    private int restore = 1;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
