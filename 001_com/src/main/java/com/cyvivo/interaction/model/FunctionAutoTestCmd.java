/*
 * Pairs an int command with a text command under a code of 74; the code itself has no accessors.
 */
package com.cyvivo.interaction.model;

public class FunctionAutoTestCmd {
    private int code = 74;
    private int cmd = -1;
    private String cmdStr = "";

    public FunctionAutoTestCmd(int cmd, String cmdStr) {
        this.cmd = cmd;
        this.cmdStr = cmdStr;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public String getCmdStr() {
        return cmdStr;
    }

    public void setCmdStr(String cmdStr) {
        this.cmdStr = cmdStr;
    }
}
