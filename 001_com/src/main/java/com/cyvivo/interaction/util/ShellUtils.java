/*
 * Coordinates screenshots with a separate daemon process over loopback sockets, and adds a few
 * device helpers. capture either hands the request to the application object when the daemon runs,
 * or posts an empty Capture event and restarts the daemon. SendMssageThread sends a UDP request on
 * port 13132, and getBitmapThread waits on TCP port 6236 for the image bytes, decodes them and
 * posts a Capture with bitmap and path on EventBus. The other methods send a shutdown command to
 * an external service, clear this app's inactive flag through reflection, and check usage-access
 * availability and grant.
 */
package com.cyvivo.interaction.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;

import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.model.Capture;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

public class ShellUtils {
    private static final String PACKAGE_NAME = "com.dslx.screen";
    private static final String SERVICE_NAME = "com.dslx.screen.ServerManager";

    /**
     * Uses type 1, so the floating view is hidden before the capture.
     */
    public static void capture(Context context) {
        capture(context, 1);
    }

    /**
     * Only nType 1 hides the floating view; any other value leaves it alone. When the daemon is
     * not running, no capture is requested: an empty Capture with no bitmap is posted for
     * subscribers, and then the daemon is restarted.
     */
    public static void capture(Context context, int nType) {
        if (ScreenPushUtils.isDemeanRunning()) {
            /**
             * 截屏的时候，关闭悬浮窗
             */
            if (nType == 1)
                ServiceUtils.hideSuspendedView(context);
            // Returns right after delegating, so the fallback empty Capture event below is not
            // also posted.
            InteractionApplication.sInstance.onCapture();
            return;
        }
        Capture capture = new Capture();
        EventBus.getDefault().post(capture);
        ScreenPushUtils.restartDemon(context);
    }

    /**
     * 当启动守护线程后，某些机型截屏比较慢，因此就开启一个线程，当守护线程收到截屏数据时，通过ServerSocket将数据传送过来
     *
     * @param context
     */
    public static void getBitmapThread(final Context context) {
        // Runs on its own thread because accept() blocks until the daemon connects.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ServerSocket serverSocket = null;
                Socket socket = null;
                try {
                    //1.创建服务器端Socket,指定的端口号
                    final InetAddress ipRemote = InetAddress.getByName("127.0.0.1");
                    // Binds only to loopback with a backlog of 1024; if port 6236 is already
                    // bound, for example by an earlier call still waiting in accept, the
                    // constructor throws and the catch hides the floating view.
                    serverSocket = new ServerSocket(6236, 1024, ipRemote);
                    //2.调用accept()方法，处于监听状态
                    socket = serverSocket.accept();
                    //3.获取输入流
                    InputStream is = socket.getInputStream();
                    //4.读取数据
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    // Only one connection is accepted, then both sockets close, so each call
                    // receives exactly one image.
                    is.close();
                    socket.close();
                    serverSocket.close();
                    // getBitmapPath makes a fresh UUID file name and stores it in GlobalConfig;
                    // nothing here writes the bitmap to that path, and the path only travels with
                    // the event.
                    String path = StringUtils.getBitmapPath();
                    // The bitmap is null when BitmapFactory cannot decode the received bytes; the
                    // Capture is posted either way.
                    Capture capture = new Capture();
                    capture.setmBitmap(bitmap);
                    capture.setPath(path);

                    // The floating view is shown again before posting, but only when
                    // sIsExplanation is false.
                    if (!GlobalConfig.sIsExplanation)
                        ServiceUtils.showSuspendedView(context);
                    EventBus.getDefault().post(capture);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the floating view stays hidden and no Capture is posted.
                    ServiceUtils.hideSuspendedView(context);
                } finally {
                    // Closing again in finally covers exits through the catch; closing an already
                    // closed socket has no effect.
                    try {
                        if (socket != null)
                            socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (serverSocket != null)
                            serverSocket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();

    }

    /**
     * 当守护线程开启后，将截屏消息通过udp发送，在守护进程中收到后开始截屏
     */
    public static void SendMssageThread() {

        // The sleep below runs on this worker thread, so the caller is not blocked.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                DatagramSocket client = null;
                try {
                    client = new DatagramSocket();
                    InetAddress localhost = InetAddress.getByName("127.0.0.1");
                    client.setSoTimeout(400);
                    // The request text is encoded with the platform default charset and sent as
                    // one datagram.
                    byte[] buf = "~CAPTURE|".getBytes();
                    DatagramPacket packet = new DatagramPacket(buf, buf.length, localhost, 13132);

                    // Waits 200 ms before the single send; UDP gives no delivery confirmation, so
                    // a lost packet goes unnoticed here.
                    Thread.sleep(200);
                    client.send(packet);
                    client.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (client != null)
                        client.close();
                }
            }
        });

        thread.start();
    }

    /**
     * Explicit intent to the named service class with extra operate=ShutDown;
     * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach a package in the stopped state.
     */
    public static void shutDownDevice(Context context) {
        Intent it = new Intent();
        it.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        it.setClassName("com.dslx.screen", "com.dslx.screen.ServerManager");
        it.putExtra("operate", "ShutDown");
        context.startService(it);
    }

    public static void keepAlive(Context context) {

        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        try {
            // setAppInactive is looked up by reflection and called with this app's package name
            // and false; a missing method, denied access or an exception inside the call is only
            // printed.
            Method method = manager.getClass().getMethod("setAppInactive", String.class, Boolean.TYPE);
            method.invoke(manager, context.getPackageName(), false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     *  Api level 21 - Lollipop （棒棒糖）
     * @param context
     * @return
     */
    public static boolean isCanUserPre(Context context) {
        // True only on API 21 or later when at least one activity handles the usage-access
        // settings action; this checks that the screen exists, not that access is granted.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            return false;
        }
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> list = manager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Api level 19 - KitKat（奇多）
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isStatAccessPermissionSet(Context context){
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            try {
                PackageManager packageManager = context.getPackageManager();
                android.content.pm.ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);

                // check这个权限：
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,applicationInfo.uid, applicationInfo.packageName);
                // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED, API levels
                // below 19 and any exception all give false.
                return (mode == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
