/*
 * Carries a user, a type made from the device model name with its spaces removed, and a code that
 * starts at 1000.
 */
package com.cyvivo.pushscreen.model;

import android.os.Build;

public class CodecMessage {

    private String type;
    private String user;

    private int code=1000;

    public CodecMessage(String user) {
        this.user = user;
        String mac = Build.MODEL;
        type = mac.replace(" ", "");
    }

}
