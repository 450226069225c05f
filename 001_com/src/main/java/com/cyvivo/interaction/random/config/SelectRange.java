/*
 * Integer codes for the pick range: the whole class or only online students.
 */
package com.cyvivo.interaction.random.config;

public class SelectRange {
    public static final int ALL_CLASS_STUDENT = 0;
    public static final int ONLINE_CLASS_STUDENT = 1;
}
