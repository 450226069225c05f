package com.peldetro.base.suzhou;

import java.util.List;

/**
 * Global settings of the key SYS_IDEALSCHOOL: a list of code/detail pairs (home page, whiteboard,
 * question selection addresses).
 */
public class GlobalUrlResult {
    private List<SYSIDEALSCHOOL> SYS_IDEALSCHOOL;

    public List<SYSIDEALSCHOOL> getSYS_IDEALSCHOOL() {
        return SYS_IDEALSCHOOL;
    }

    public static class SYSIDEALSCHOOL {
        private String code;
        private String detail;

        public String getCode() {
            return code;
        }

        public String getDetail() {
            return detail;
        }
    }
}
