/*
 * Holds a code starting at 42 and fixed teacher flags; only the code has accessors.
 */
package com.cyvivo.interaction.model;

// 老师图片结束批阅
public class FuncEndTchrSharePic {
    private int code = 42;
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
