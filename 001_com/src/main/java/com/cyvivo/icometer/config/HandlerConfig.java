/*
 * Message codes defined as consecutive offsets from one private base, so each code stays distinct.
 */
package com.cyvivo.icometer.config;

public class HandlerConfig {
    private final static int ICOMET = 2400;
    public final static int ICOMET_CLASS_MSG = ICOMET + 1;
    public final static int ICOMET_LOGIN_MSG = ICOMET + 2;
    public final static int ICOMET_SCAN_MSG = ICOMET + 3;
}
