/*
 * Two public fields: a jump flag that defaults to true and a user type that defaults to 0.
 */
package com.cyvivo.interaction.model;

public class LocalLoginJump {
    public boolean isJump=true;
    public int UserType;
}
