/*
 * Defines the integer message ids of the logic bus as offsets from a base of 2500. It also builds
 * the id list that LogicBusDispense hands to its base class through initMsgIds.
 */
package com.cyvivo.idealclass.bridge;

import java.util.ArrayList;

public class BusMsgConfig {
    private static final int TITLE = 2500;

    public static final int START_CONTROL   = (TITLE+1);

    public static final int START_QR_SCAN  = (TITLE+2);

    public static final int DO_PC_SAN_RESULT = (TITLE+3);

    public static final int START_LISTEN_ICOMET = (TITLE+4);

    public static final int INIT_TBS = (TITLE+5);//初始化X5

    public static final int UPDATE_APP = (TITLE+6);

    public static final int START_HTML5 = (TITLE+7);

    public static final int CLEAR_TASK = (TITLE+8);

    public static final int DO_LOGIN        = (TITLE+9);

    public static final int START_LOGIN_DIALOG = (TITLE+10);

    public static final int CLOSE_LOGIN     = (TITLE+11);

    public static final int OUT_LOGIN       = (TITLE+12);

    public static final int UPDATE_CONTROL_SYS = (TITLE+13);

    public static final int START_CONTROL_BEAN = (TITLE+14);

    public static final int START_INTER_ACTION = (TITLE+15);

    public static final int STOP_INTER_ACTION  = (TITLE+16);

    public static final int REFRESH_ICOMET_ACTION = (TITLE+17);

    public static final int CANCEL_ALL = (TITLE+20);

    static ArrayList<Integer> HANDLER_TAGS = new ArrayList<>();
    static {
        // The list holds 2501 through 2520, the full span from START_CONTROL to CANCEL_ALL,
        // including 2518 and 2519, which have no constant. Any id added above 2520 also needs this
        // loop bound raised, or it is left out of the list.
        for (int i = 2501; i <= 2520; i++) {
            HANDLER_TAGS.add(i);
        }
    }
}
