/*
 * A mutable holder whose single public int field starts at zero.
 */
package com.cyvivo.pushscreen.model;

public class CodecType {
    /**
     * 当前编码器信息
     */
    public int type=0;
}
