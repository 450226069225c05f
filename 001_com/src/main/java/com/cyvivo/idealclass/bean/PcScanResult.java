/*
 * Holds the inner- and outer-network addresses and the GUID from a PC scan result. It checks
 * whether a given address belongs to either path and builds the callback URL that carries the GUID
 * and the caller's content string.
 */
package com.cyvivo.idealclass.bean;

public class PcScanResult {
    private static final String ICOMET_PCSCAN = "/peldetro_yy/new_base/qrCodeLogin?cname=";
    private String InnetPath;
    private String OutnetPath;
    private String GUID;

    public String getInnetPath() {
        return InnetPath;
    }

    public void setInnetPath(String innetPath) {
        InnetPath = innetPath;
    }

    public String getOutnetPath() {
        return OutnetPath;
    }

    public void setOutnetPath(String outnetPath) {
        OutnetPath = outnetPath;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }


    /**
     * 判断结果的地址是否正确
     * 这里只做了包含判断，IP相同端口不同的情况不区分
     */
    public boolean isRightAddress(String url) {
        boolean isOut = false;
        if (OutnetPath != null) isOut = OutnetPath.contains(url);

        boolean isInner = false;
        if (InnetPath != null && !isOut) isInner = InnetPath.contains(url);

        return isOut || isInner;
    }


    /**
     * 获取icomet回调地址
     */
    public String getIcometPcscan(String url, String content64) {
        // With url "a" and GUID "g" this gives
        // "a/peldetro_yy/new_base/qrCodeLogin?cname=g&content=" followed by content64, which is
        // appended unencoded.
        return url + ICOMET_PCSCAN + GUID + "&content=" + content64;
    }

    /**
     * 是否可以使用
     */
    public boolean isCanUse() {
        // The result is usable when at least one of the two paths is set; the GUID is not checked.
        return InnetPath != null || OutnetPath != null;
    }
}
