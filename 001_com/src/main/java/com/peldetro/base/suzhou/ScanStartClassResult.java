package com.peldetro.base.suzhou;

import java.util.ArrayList;

/**
 * Class-start entry, decoded from the Base64 JSON of a class QR code. type "1" is an interactive
 * class; offline "0" needs the online platform; IP lists the class server addresses.
 */
public class ScanStartClassResult {
    private String type;
    private String offline;
    private String id;
    private ArrayList<String> IP;
    private String class_id;
    private String yearId;
    private String yearName;

    public String getType() {
        return type;
    }

    public String getOffline() {
        return offline;
    }

    public String getId() {
        return id;
    }

    public ArrayList<String> getIP() {
        return IP;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getYearId() {
        return yearId;
    }

    public String getYearName() {
        return yearName;
    }
}
