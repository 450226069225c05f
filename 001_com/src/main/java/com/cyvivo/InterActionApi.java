/*
 * Starts, stops and re-logs-in a class session through ServiceUtils, and the branch it takes
 * depends on whether a background service is found among the running services. start stores the IP
 * list in a shared static field that reLogin later reuses, so start must be called before reLogin.
 * When the service is already running, start waits three seconds and then logs in again only if
 * the connection state calls for it.
 */
package com.cyvivo;

import android.app.ActivityManager;
import android.content.Context;

import com.peldetro.base.app.BaseApplication;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.util.ServiceUtils;
import com.quavolin.logreport.save.imp.LogWriter;

import java.util.ArrayList;
import java.util.List;

public class InterActionApi {

    public static boolean isStart = false;
    /**
     * Set by start and read by reLogin; it stays null until start has run.
     */
    private static volatile ArrayList<String> sIps;
    public static String id = "-1";
    public static boolean isTeaching = false;

    /**
     * 启动互动（开始上课）
     * IpList不可为null
     */
    public static void start(ArrayList<String> ips) {
        sIps = ips;
        // When no service is found, each IP is logged with its index and a fresh login is made.
        if (!isServiceRunning()) {
            LogWriter.d("InterAction","开始上课");
            int i =0;
            for(String s: sIps){
                LogWriter.d("InterAction","解析ip"+i+":"+s);
                i++;
            }
            ServiceUtils.login(BaseApplication.getContext(), sIps);
        }else {

            try {
                // Blocks the calling thread for 3000 ms before the connection state is checked.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // In offline-login mode it logs in again only when the reconnect count is zero;
            // otherwise it logs in only if not connected.
            if (InteractionApplication.sInstance.isOfflineLogin()) {
                if (GlobalConfig.mReconnectCount == 0) {
                    ServiceUtils.reLogin(BaseApplication.getContext(), sIps);
                }
            } else {
                if(!InteractionApplication.sInstance.getConnected()){
                    ServiceUtils.login(BaseApplication.getContext(), sIps);
                }

            }
        }
    }

    /**
     * 停止上课（结束上课）
     */
    public static void stop() {
        if (isServiceRunning()) {
            ServiceUtils.stop(BaseApplication.getContext());
        }
    }

    /**
     * 重新上课
     */
    public static void reLogin() {
           ServiceUtils.reLogin(BaseApplication.getContext(), sIps);
    }

    /**
     * 判断服务是否开启
     */
    private static boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Checks at most 90 running services, and a match on the BackgroundService class name
        // counts as running.
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(90);
        if(runningServices.size()<=0 ){
            return false;
        }
        boolean bonly = false;
        for (int i = 0; i < runningServices.size(); i++) {
            if (runningServices.get(i).service.getClassName().equals("com.cyvivo.interaction.service.BackgroundService")) {
                bonly = true;
                break;
            }
        }
        return bonly;
    }
}
