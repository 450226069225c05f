package com.peldetro.base.suzhou;

import java.util.List;

/**
 * Update check reply. isForce is "1" for a forced update; updateInfo lists the newer packages,
 * newest first, with the file path relative to the file download base URL.
 */
public class ApkUpdateResult {
    private String isForce;
    private List<UpdateInfo> updateInfo;

    public String getIsForce() {
        return isForce;
    }

    public List<UpdateInfo> getUpdateInfo() {
        return updateInfo;
    }

    @Override
    public String toString() {
        return "ApkUpdateResult{isForce='" + isForce + "', updateInfo=" + updateInfo + '}';
    }

    public static class UpdateInfo {
        private String file;
        private int buildCode;
        private String version;
        private String log;

        public String getFile() {
            return file;
        }

        public int getBuildCode() {
            return buildCode;
        }

        public String getVersion() {
            return version;
        }

        public String getLog() {
            return log;
        }

        @Override
        public String toString() {
            return "UpdateInfo{file='" + file + "', buildCode=" + buildCode + ", version='" + version + "', log='" + log + "'}";
        }
    }
}
