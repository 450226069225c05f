// Stand-in for a class of the X5 browser core (com.tencent.tbs.common, shipped inside the downloaded core, not
// in any SDK artifact; the core is the plug-in's host and is not rebuilt): plain stand-in.
package com.tencent.tbs.common.baseinfo;

public class TbsBaseModuleShell {

    private TbsBaseModuleShell() {
    }

    /**
     * Whether the core runs inside the QQ Browser app. Here it is an app's embedded X5 core, never the
     * browser.
     */
    public static boolean isBrowserMode() {
        return false;
    }
}
