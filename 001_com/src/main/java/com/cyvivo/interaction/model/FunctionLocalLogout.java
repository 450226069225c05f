/*
 * Carries only a private code preset to 99, with no accessors.
 */
package com.cyvivo.interaction.model;

public class FunctionLocalLogout {
    private int code=99;

}
