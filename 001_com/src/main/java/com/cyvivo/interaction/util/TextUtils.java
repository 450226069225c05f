package com.cyvivo.interaction.util;

import java.util.UUID;

/**
 * Text helpers of the interaction part.
 */
public class TextUtils {

    /**
     * A random UUID without dashes, used as a unique file name.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
