/*
 * Starts a version check against the host stored with the saved user, using the application's main
 * context; any exception on the way is printed and swallowed, so callers never see it.
 */
package com.peldetro.base.update.utils;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.update.ReplaceVersion;
import com.peldetro.base.utils.SharedUtils;

public class UpdateUtils {

    public static void checkVersion() {
        try {
            String host = SharedUtils.getUserFromShared().getHost();
            new ReplaceVersion(BaseApplication.getInstance().getMainContext()).setAddress(host)
                    .startCheckVersion(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
