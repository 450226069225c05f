package com.cyvivo.pushscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvivo.idealclass.R;
import com.cyvivo.interaction.model.FunctionStopMonitoring;
import com.cyvivo.pushscreen.h264.CaptureScreen;
import com.cyvivo.pushscreen.h264.OnBitmapAvailableListener;
import com.cyvivo.pushscreen.model.Config;
import com.cyvivo.pushscreen.socket.MulticastPushSocket;
import com.cyvivo.pushscreen.util.SurvivalResponse;
import com.lee.cfrscreenrecorder.utils.ScreenUtils;
import com.quavolin.logreport.save.imp.LogWriter;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;

/**
 * Screen push service, driven by PushServiceCommands with the int extra "action_type"
 * (model.Config). While it runs it answers the liveness and capture requests (SurvivalResponse);
 * on request it pushes this screen to the class server (MulticastPushSocket) or shows the screen
 * the server sends (ScreenSurfaceView in a full-screen window).
 */
public class DsPushService extends Service {
    private static final String TAG = "DsPushService";
    private static final int NOTIFY_ID = 3;
    private static final String CHANNEL_ID = "push_screen";

    private SurvivalResponse mSurvival;
    private MulticastPushSocket mPushSocket;
    private WindowManager mWindowManager;
    private View mReceiveView;
    private ScreenSurfaceView mSurfaceView;

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mSurvival = SurvivalResponse.getInstence();
        mSurvival.setOnVisitListener(new SurvivalResponse.onVisitListener() {
            @Override
            public void onError(String message) {
                LogWriter.d(TAG, "未知指令:" + message);
            }

            @Override
            public void onRequest(InetAddress inetAddress, int port) {
                mSurvival.sendResponse(inetAddress, port);
            }

            @Override
            public void onCapture() {
                captureOnce();
            }
        });
        mSurvival.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        int type = intent.getIntExtra("action_type", Config.START);
        LogWriter.d(TAG, "action_type=" + type);
        switch (type) {
            case Config.START_BROADCAST:
            case Config.START_PUSH:
                startPush();
                break;
            case Config.STOP_BROADCAST:
            case Config.STOP_PUSH:
                stopPush();
                break;
            case Config.START_RECEIVE:
                startReceive(intent.getStringExtra("name"), intent.getBooleanExtra("student", true),
                        intent.getStringExtra("ip"));
                break;
            case Config.STOP_RECEIVE:
                stopReceive();
                break;
            default:
                // START and RESATRT: running is all they ask; the responder started in onCreate.
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopPush();
        stopReceive();
        mSurvival.stop();
        super.onDestroy();
    }

    private void startPush() {
        if (mPushSocket != null) {
            return;
        }
        goForeground();
        mPushSocket = new MulticastPushSocket();
    }

    /**
     * Screen capture needs a foreground service of the mediaProjection type from Android 10 on.
     */
    private void goForeground() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "forground_push", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Notification notification = builder.setContentTitle("正在获取屏幕画面").setSmallIcon(R.mipmap.ic_logo_noti).build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFY_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFY_ID, notification);
        }
    }

    private void stopPush() {
        if (mPushSocket != null) {
            mPushSocket.close();
            mPushSocket = null;
            stopForeground(true);
        }
    }

    /**
     * Shows the received screen over everything, titled with the source's name. A student cannot
     * close it (the broadcast holds the class); the teacher can.
     */
    private void startReceive(String name, boolean student, String ip) {
        stopReceive();
        LogWriter.d(TAG, "开始接收 " + name + " " + ip);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setPadding(24, 8, 24, 8);
        title.setText(String.format("正在观看%s的屏幕", name == null ? "" : name));
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (!student) {
            Button close = new Button(this);
            close.setText(R.string.close);
            // the teacher stops watching: BackgroundService also tells a monitored student to stop (77)
            close.setOnClickListener(v -> {
                stopReceive();
                EventBus.getDefault().post(new FunctionStopMonitoring());
            });
            bar.addView(close);
        }
        root.addView(bar);
        mSurfaceView = new ScreenSurfaceView(this);
        root.addView(mSurfaceView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.format = PixelFormat.TRANSLUCENT;
        ScreenUtils.adaptAndroidO(params);
        try {
            mWindowManager.addView(root, params);
            mReceiveView = root;
        } catch (RuntimeException e) {
            LogWriter.e(TAG, "接收窗口显示失败(悬浮窗权限?)" + e.getMessage());
            mSurfaceView = null;
        }
    }

    private void stopReceive() {
        if (mSurfaceView != null) {
            mSurfaceView.stopConnect();
            mSurfaceView = null;
        }
        if (mReceiveView != null) {
            mWindowManager.removeView(mReceiveView);
            mReceiveView = null;
        }
    }

    /**
     * The capture request of ShellUtils: one frame of the screen as PNG to the local port it
     * listens on. While this screen is being pushed the capture is busy, so nothing is sent.
     */
    private void captureOnce() {
        if (mPushSocket != null) {
            LogWriter.d(TAG, "推屏中,不能截屏");
            return;
        }
        goForeground();
        final CaptureScreen capture = CaptureScreen.getInstance();
        capture.startVirtual(new OnBitmapAvailableListener() {
            @Override
            public void onAvailable(Bitmap bitmap) {
                capture.stop();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                bitmap.recycle();
                mSurvival.pushData(out.toByteArray());
                if (mPushSocket == null) {
                    stopForeground(true);
                }
            }
        });
    }
}
