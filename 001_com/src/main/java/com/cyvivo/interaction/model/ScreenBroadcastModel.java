/*
 * Describes a screen broadcast message whose code defaults to 49. act starts at -1 and srcName
 * starts empty. Initiator defaults to "md" unless the two-argument constructor or setInitiator
 * replaces it.
 */
package com.cyvivo.interaction.model;

public class ScreenBroadcastModel {
    private int code = 49;//屏幕广播
    private int act = -1; //广播状态
    private String srcName = "";
    private String Initiator = "md";


    public ScreenBroadcastModel() {

    }

    /**
     * Sets only act and Initiator; code stays 49 and srcName stays empty.
     */
    public ScreenBroadcastModel(int act, String initiator) {
        this.act = act;
        this.Initiator = initiator;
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

    public String getInitiator() {
        return Initiator;
    }

    public void setInitiator(String initiator) {
        Initiator = initiator;
    }

    public String getSrcName() {
        return srcName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

}
