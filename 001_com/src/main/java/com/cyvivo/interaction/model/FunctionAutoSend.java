/*
 * Holds only a private code of 67 and has no accessors.
 */
package com.cyvivo.interaction.model;

public class FunctionAutoSend {
    private int code = 67; // 自动发送类型
}
