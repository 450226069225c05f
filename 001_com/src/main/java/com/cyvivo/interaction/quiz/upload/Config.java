/*
 * Holds the string constants HttpUtils uses for quiz file transfer: the log tag, the LAN upload
 * path, the cloud upload and download hosts, the upload key prefix and the LAN download path.
 */
package com.cyvivo.interaction.quiz.upload;

public class Config {

    // Tag
    public static final String TAG = "QUIZ";

    // 局域云路径
    public static final String LAN_PATH = "/exampleco_yy/ypt/res/newUpload/";
    // 阿里云域名
    public static final String ALI_PATH = "http://exampleco-files.storage.example";
    // 签名域名
    public static final String ALI_SIGNATURE_PREFIX = "http://www.signing.example";
    public static final String ALI_DWS_HOST = "http://video.exampleco.example";
    public static final String HW_DWS_HOST = "https://exampleco.obs.example";
    /**
     * Begins with a newline; HttpUtils puts it before the upload directory to form the key for the
     * cloud upload taken when isHWYun is false.
     */
    public static final String ALI_POLICY_NEXT_PRE = "\n/exampleco-files/";

    /**
     * Shared prefix of every upload key and download URL path; the LAN upload in HttpUtils repeats
     * the same text as a literal.
     */
    public static final String KEY = "down/Material/";
    public static final String DOWNLOAD_DWS_URL = "/exampleco_yy/html";
}
