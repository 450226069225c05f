/*
 * Holds the inner and outer network paths and the GUID from a PC scan. It checks whether a host
 * matches either path and builds the scan-login URL.
 */
package com.cyvivo.icometer.mod;

import com.quavolin.logreport.save.imp.LogWriter;

public class PcScanResult {
    private String InnetPath;
    private String OutnetPath;
    private String GUID;
    private final static String ICOMET_PCSCAN = "/peldetro_yy/new_base/qrCodeLogin?cname=";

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

    public boolean isRightAddress(String host) {
        if (OutnetPath != null) {
            LogWriter.d("IComet","OutnetPath isRightAddress");
            if(OutnetPath.contains(host)){
                return true;
            }
        }
        if (InnetPath != null) {
            LogWriter.d("IComet","InnetPath isRightAddress");
            return InnetPath.contains(host);
        }
        return false;
    }

    /**
     * The stored GUID field goes after cname, and the GUID argument goes after content.
     */
    public String getIcometPcscan(String host,String GUID) {
        StringBuilder builder = new StringBuilder();
        builder.append(host);
        builder.append(ICOMET_PCSCAN);
        builder.append(this.GUID);
        builder.append("&content=");
        builder.append(GUID);
        return builder.toString();
    }

    public boolean isCanUse(){
        return (InnetPath!=null||OutnetPath!=null);
    }
}
