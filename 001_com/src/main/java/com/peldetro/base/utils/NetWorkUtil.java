/*
 * Reports whether the device has a usable network. It returns false when there is no active
 * network, and true when that network is connected or the telephony network type is UMTS. Despite
 * the name, any connected network type counts, not only Wi-Fi.
 */
package com.peldetro.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.peldetro.base.app.BaseApplication;

public class NetWorkUtil {

    public static boolean isWifiEnabled() {
        Context context = BaseApplication.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            return false;
        } else if (cm.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS) {
            return true;
        }
        return false;
    }
}
