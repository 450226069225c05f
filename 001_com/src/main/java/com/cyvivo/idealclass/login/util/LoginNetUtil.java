/*
 * Reports whether the device has a usable active network by asking the platform connectivity
 * service for its active network info.
 */
package com.cyvivo.idealclass.login.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LoginNetUtil {

    /**
     * 判断网络连接是否可用
     */
    static public boolean isNetWorkAvailable(Context context)
    {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context
                        .getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null)
            return false;
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network yields null, which counts as unavailable.
        return info != null && info.isAvailable();
    }
}
