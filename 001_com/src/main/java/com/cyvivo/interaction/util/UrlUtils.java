package com.cyvivo.interaction.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL helpers of the interaction part.
 */
public class UrlUtils {

    /**
     * Encodes the text as UTF-8 for a URL or a form body ("" for null). When the encoding fails,
     * the error is logged and the text goes unencoded.
     */
    public static String encodeUri(Context context, String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            JLogUtils.d("encodeUri: " + e.getMessage());
            return text;
        }
    }
}
