/*
 * Defines int command codes for start, stop and restart, and for starting and stopping broadcast,
 * receive and push; the nine values run from 0 to 8 with no repeats.
 */
package com.cyvivo.pushscreen.model;

public class Config {
    public static final int START = 0;
    public static final int STOP = 1;
    public static final int RESATRT = 2;

    public static final int START_BROADCAST = 3;
    public static final int STOP_BROADCAST = 4;
    public static final int START_RECEIVE = 5;
    public static final int STOP_RECEIVE = 6;


    public static final int START_PUSH = 7;
    public static final int STOP_PUSH = 8;



}
