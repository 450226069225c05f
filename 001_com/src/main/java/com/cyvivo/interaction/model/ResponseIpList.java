/*
 * Wraps a list of IP address strings, held in a field named IP but read and written through
 * getIpList and setIpList.
 */
package com.cyvivo.interaction.model;

import java.util.ArrayList;

public class ResponseIpList {

    public ResponseIpList(ArrayList<String> IP) {
        this.IP = IP;
    }

    private ArrayList<String> IP = null;

    public ArrayList<String> getIpList() {
        return IP;
    }

    public void setIpList(ArrayList<String> ipList) {
        this.IP = ipList;
    }

}
