/*
 * Holds only a private code of 81 and has no accessors.
 */
package com.cyvivo.interaction.model;

public class FunctionClassIsOver {
    private int code = 81;
}
