/*
 * Integer codes for notification kinds; MEDAL tags medal notices sent from the assessment dialog.
 */
package com.cyvivo.interaction.assess.global;

public class NotiConfig {
    public static final int LIKE = 0;
    public static final int ALERT = 1;
    public static final int MEDAL = 2;
}
