/*
 * Holds an IP list, a type and a class id read from a start-class message.
 */
package com.cyvivo.idealclass.bean;

import java.util.ArrayList;

public class StartClass {
    ArrayList<String> IP;
    String TYPE, class_id;

    public ArrayList<String> getIp() {
        return IP;
    }

    public boolean isNullClass() {
        // Compares with the literal text "null"; a Java null class_id returns false.
        return "null".equals(class_id);
    }

}
