/*
 * Wi-Fi helpers that read the device's IPv4 address, describe the current connection for display,
 * switch Wi-Fi on, and probe a fixed LAN address on a background thread to decide whether the
 * device is on the box network. The probe reports in one of two ways, set by type. Type 1
 * publishes a Wi-Fi notice to whiteboard_gettopic when the probe succeeds, and type 2 calls the
 * supplied listener with the verdict. Every probe result is also logged.
 */
package com.cyvivo.interaction.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.model.FunctionPadNoticeWifi;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    /**
     * 获取连接当前wifi的IP（WifiManager获取），wifi未开启时返回null
     */
    public static String getWifiIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String wifiIp = null;
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            wifiIp = (ipAddress & 0xFF) + "." +
                    ((ipAddress >> 8) & 0xFF) + "." +
                    ((ipAddress >> 16) & 0xFF) + "." +
                    (ipAddress >> 24 & 0xFF);
        }
        return wifiIp;
    }

    /**
     * Runs the probe on a new thread and returns at once, so the listener is called on that worker
     * thread, not the UI thread. listener is used only when type is 2 and may be null for type 1;
     * any other type only logs.
     */
    public static void checkIsBox(final int type, final OnCheckCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                HttpURLConnection connection = null;
                try {
                    // setFollowRedirects is a static setting that applies to every
                    // HttpURLConnection in the process. Here it makes a redirect count as a
                    // non-200 reply.
                    HttpURLConnection.setFollowRedirects(false);
                    URL url = new URL("http://192.168.3.2:8002/isIdealBox.txt");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // 3000 ms limits how long the connection attempt waits for the host.
                    connection.setConnectTimeout(3000); //超时时间
                    int responseCode = connection.getResponseCode();
                    // Any 200 reply counts as the box network; the body is never read.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        if (type == 1) {
                            FunctionPadNoticeWifi functionPadNoticeWifi = new FunctionPadNoticeWifi();
                            ServiceUtils.publish(new JsonUtils().parse(functionPadNoticeWifi), "whiteboard_gettopic");
                            result = "首个登录检测是盒子网络";
                        } else if (type == 2) {
                            listener.onCheckComplete(true);
                            result = "教师登录检测是盒子网络";
                        }
                    } else {
                        if (type == 1) {
                            result = "首个登录检测非盒子网络";
                        } else if (type == 2) {
                            listener.onCheckComplete(false);
                            result = "教师登录检测非盒子网络";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as a timeout or an unreachable host, is treated as not
                    // being on the box network, and type 2 receives false.
                    if (type == 1) {
                        result = "首个登录检测盒子网络异常" + e.getMessage();
                    } else if (type == 2) {
                        listener.onCheckComplete(false);
                        result = "教师登录检测盒子网络异常" + e.getMessage();
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                JLogUtils.d("检测网络结果: " + result);
            }
        }).start();
    }

    public interface OnCheckCompleteListener {
        void onCheckComplete(boolean isBoxNetWork);
    }

    /**
     * Returns two strings. [0] is the SSID or a localized status message. [1] is the signal level
     * 0 to 3 as text, or "0" when not connected or when the connection info cannot be read.
     */
    public static String[] getWifiStatus(Context context) {

        String[] status = new String[2];
        // The manager comes from the application context, while the message strings come from the
        // caller's context.
        WifiManager wifiManager = (WifiManager) InteractionApplication.App.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            // A null BSSID is taken to mean no access point is associated.
            if (connectionInfo.getBSSID() == null) {//目前wifi未连接
                status[0] = context.getString(R.string.no_wifi_connected);
                status[1] = "0";
            } else {//wifi已连接
                // The SSID is shown exactly as returned; Android wraps UTF-8 names in double
                // quotes.
                status[0] = connectionInfo.getSSID();
                // calculateSignalLevel maps RSSI onto four levels, 0 to 3. For example, -50 dBm
                // gives 3.
                int wifiSignal = WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 4);
                status[1] = String.valueOf(wifiSignal);
            }
        } else {
            status[0] = context.getString(R.string.get_wifi_info_failed);
            status[1] = "0";
        }
        return status;
    }

    public static void tryOpenWifi() {
        WifiManager wifiManager = (WifiManager) InteractionApplication.App.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            // Skips the request while Wi-Fi is already turning on, so repeated calls do not send
            // it again.
            if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
                wifiManager.setWifiEnabled(true);
            }
        }
    }
}
