/*
 * Carries a requested resolution with code preset to 76 and restore starting at 0 rather than 1.
 * Only code and resolution have accessors.
 */
package com.cyvivo.interaction.model;

/**
 * 文件描述：切换pc，pad分辨率的类
 */
public class FunctionSwitchResolution {
    private int code = 76;
    private int resolution = -1;
    private int restore = 0;
    private String restore_flag = "all";
    private String send_flag = "teacher";

    /**
     * Sets resolution directly, so the -1 default is seen only if the caller passes -1.
     */
    public FunctionSwitchResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
}
