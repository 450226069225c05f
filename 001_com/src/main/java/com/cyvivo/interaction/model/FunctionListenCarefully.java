/*
 * Pairs a code with an act value. The no-argument constructor leaves both at -1, and the
 * two-argument constructor sets both directly.
 */
package com.cyvivo.interaction.model;

public class FunctionListenCarefully {
    private int code = -1;
    private int act = -1;

    public FunctionListenCarefully() {
    }

    public FunctionListenCarefully(int code, int act) {
        this.code = code;
        this.act = act;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }
}
