// Stand-in for a class of the X5 browser core (com.tencent.tbs.common, shipped inside the downloaded core, not
// in any SDK artifact; the core is the plug-in's host and is not rebuilt): plain stand-in. The core matches URLs
// against domain lists it receives from its cloud configuration; this host receives none.
package com.tencent.tbs.common.utils;

public class URLUtil {

    private URLUtil() {
    }

    /**
     * @param listId       the id of the domain list.
     * @param defaultValue the answer when the list is not held.
     */
    public static boolean isUrlMatchDomainList(String url, int listId, boolean defaultValue) {
        return defaultValue;
    }
}
