package com.peldetro.base.suzhou;

/**
 * Captcha image (Base64 in imageBase) and the key to send back with the typed answer.
 */
public class VerificationCodeResult {
    private String imageBase;
    private String captchaKey;

    public String getImageBase() {
        return imageBase;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }
}
