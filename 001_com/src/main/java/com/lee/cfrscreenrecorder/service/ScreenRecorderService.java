/*
 * Foreground service that owns one ScreenRecorder and drives it from action strings, which mostly
 * come through NotificationService. onCreate reads the real display metrics and resets
 * RecorderConfig's shared start and pause flags. Each onStartCommand then posts a foreground
 * notification and dispatches on the action: record, pause, resume, stop, screenshot, toggle the
 * camera overlay or show a menu. Recording needs a MediaProjection grant stored in RecorderConfig
 * beforehand, and a non-null screenRecorder marks an active recording. After every state change
 * the interactive notification is rebuilt so its buttons match, and the static listener is told
 * about starts and stops.
 */
package com.lee.cfrscreenrecorder.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.lee.cfrscreenrecorder.R;
import com.lee.cfrscreenrecorder.model.CameraView;
import com.lee.cfrscreenrecorder.model.ScreenConfig;
import com.lee.cfrscreenrecorder.recorder.RecorderConfig;
import com.lee.cfrscreenrecorder.recorder.ScreenRecorder;
import com.lee.cfrscreenrecorder.utils.SharedUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenRecorderService extends Service {
    private String TAG="ScreenRecorderService";
    /**
     * Static so getWidth works without a service reference; it is null until onCreate has run, so
     * an earlier getWidth throws NullPointerException.
     */
    private static DisplayMetrics metrics;
    /**
     * Non-null only while a recording is active; pause, resume, stop and screenshot do nothing, or
     * show a toast, when it is null.
     */
    private ScreenRecorder screenRecorder;

    //MediaProjection需要的相关
    private MediaProjectionManager manager;

    /**
     * Path of the current or last recording, passed to the listener on stop.
     */
    private String mOutVideoFile;
    private WindowManager mWindowManager;
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext=getApplicationContext();
        metrics = new DisplayMetrics();
        manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        // Starts from an idle, unpaused state so the first notification() shows the record and
        // camera buttons.
        RecorderConfig.getInstance().setStart(false);
        RecorderConfig.getInstance().setPause(false);
        notification();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; there is no work to do, so the service simply
        // stays alive.
        if (intent == null) {
            return START_STICKY;
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return START_STICKY;
        }
        Notification notification;
        // A minimal foreground notification is rebuilt on every command. On O and later the
        // channel must exist before the builder uses it, and creating the same channel again has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
                String channelId = "push_screen";
                String channelName = "forground_push";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
                Notification.Builder builder = new Notification.Builder(this, channelId);
                notification = builder.setContentTitle(String.format("%s正在录屏", "示例课堂")).setSmallIcon(R.mipmap.ic_logo_noti).setPriority(Notification.PRIORITY_MAX).build();

            } else {
                Notification.Builder notificationBuilder = new Notification.Builder(this);
                notification = notificationBuilder.setContentTitle(String.format("%s正在录屏", "示例课堂")).setSmallIcon(R.mipmap.ic_logo_noti, 0).setPriority(Notification.PRIORITY_MAX).build();
                notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
            }
        } else {
            notification = new Notification();
        }
        // Runs before any action is handled, so a service started with startForegroundService
        // reaches the foreground even for actions that stop it right away.
        startForeground(2, notification);

        if ("ACTION_CLOSE".equals(action)) {
            Log.d(TAG, action);
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // Removes the notification posted under id 88 before the service stops itself.
            notificationManager.cancel(88);
            stopSelf();
        }else if ("ACTION_RECORD".equals(action)) {
            Log.d(TAG, action);
            // Refuses a second start while RecorderConfig reports a recording; a toast tells the
            // user, and the command ends sticky.
            if(RecorderConfig.getInstance().isStart()){
                Toast.makeText(mContext,"正在录屏",Toast.LENGTH_SHORT).show();
                return START_STICKY;
            }
            // Without a stored projection grant nothing happens; the grant must already be saved
            // in RecorderConfig.
            if (RecorderConfig.getInstance().getResultData() != null) {
                recordingScreen();
            }
        }else if ("ACTION_REQUEST".equals(action)) {
            Log.d(TAG, action);
            if(RecorderConfig.getInstance().isStart()){
                Toast.makeText(mContext,"正在录屏",Toast.LENGTH_SHORT).show();
                return START_STICKY;
            }
            if (RecorderConfig.getInstance().getResultData() != null) {
                recordingScreen();
            }
        } else if ("ACTION_STOP".equals(action) || TextUtils.isEmpty(action)) {
            Log.d(TAG, action);
            stopScreenRecord();
            // Non-sticky, so the system does not recreate the service after it has been stopped.
            return START_NOT_STICKY;// 调用stopSelf()停止服务
        } else  if ("ACTION_PAUSE".equals(action)) {
            Log.d(TAG, action);
            pauseScreenRecord();
        } else  if ("ACTION_RESUME".equals(action)) {
            Log.d(TAG, action);
            resumeScreenRecord();
        }else  if ("ACTION_SCREEN".equals(action)) {
            Log.d(TAG, action);
            capturingScreen();
        }  else  if ("ACTION_CAMERA".equals(action)) {
            Log.d(TAG, action);
            // Toggles the floating camera preview, using the singleton's preview state to choose
            // between hide and show.
            if(CameraView.getInstance(mContext,mWindowManager).isPreview()){
                CameraView.getInstance(mContext,mWindowManager).hideCamera();
            }else{
                CameraView.getInstance(mContext,mWindowManager).showCamera();
            }
        } else  if ("ACTION_MENU".equals(action)) {
            Log.d(TAG, action);
            ScreenConfig.getInstance(mContext,mWindowManager).showMenu();
        }
        return START_STICKY; // 表明该Service被系统kill后会自动重启
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the shorter side of the real display in pixels, so the value does not depend on
     * orientation; for example, 1080x2340 and 2340x1080 both give 1080.
     */
    public static int getWidth() {
        return Math.min(metrics.heightPixels, metrics.widthPixels);
    }

    /**
     * A screenshot is only possible during a recording because it is taken from the recorder;
     * otherwise the user gets a toast.
     */
    private void capturingScreen(){
        if(screenRecorder!=null){
            screenRecorder.cutScreen();
        }else{
            Toast.makeText(mContext,"未录屏状态下不能截屏",Toast.LENGTH_SHORT).show();
        }
    }

    private void recordingScreen(){
        // This guard keeps a second ScreenRecorder from being created while one already exists.
        if (screenRecorder == null ) {
            Log.d(TAG, "getResultCode"+RecorderConfig.getInstance().getResultCode());
            Log.d(TAG, "getResultData"+RecorderConfig.getInstance().getResultData());
            // Turns the stored result code and data into a MediaProjection; a null result leaves
            // the service idle with no recorder.
            final MediaProjection mediaProjection = manager.getMediaProjection(RecorderConfig.getInstance().getResultCode(), RecorderConfig.getInstance().getResultData());
            if (mediaProjection == null) {
                return;
            }

            // Each file is named after its start time in this pattern, so two recordings collide
            // only if they start within the same second.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String path = Environment.getExternalStorageDirectory() + "/cyvivo/ScreenRecord/";
            File dir = new File(path);
            if(!dir.exists()) {
                dir.mkdirs();
            }
            mOutVideoFile = path +format.format(new Date()) + ".mp4";

            // The output size is fixed at 1280x720. The stored bit rate is multiplied by
            // 1024*1024, so a stored 2 gives 2097152.
            screenRecorder = new ScreenRecorder(mContext,
                    1280,
                    720,
                    1024 * 1024 * SharedUtils.getBitRate(),
                    SharedUtils.getFrameRate(),
                    1,
                    SharedUtils.getFixedFrame(),
                    SharedUtils.getAudioSource(),
                    mOutVideoFile,
                    mediaProjection);
            screenRecorder.start();
            // The flags are set after start() so that the rebuilt notification shows the recording
            // buttons.
            RecorderConfig.getInstance().setStart(true);
            RecorderConfig.getInstance().startRecording();
            notification();
            if(sMOnScreenRecordListener!=null){
                sMOnScreenRecordListener.onStart();
            }
        }
    }

    private void stopScreenRecord(){
        if (screenRecorder != null) {
            // Clearing the start flag and nulling the field before notification() makes the
            // notification fall back to the idle buttons; the listener then receives the path of
            // the finished file.
            RecorderConfig.getInstance().setStart(false);
            screenRecorder.stopScreen();
            screenRecorder=null;
            RecorderConfig.getInstance().stopRecording();
            CameraView.getInstance(mContext,mWindowManager).hideCamera();
            notification();
            if(sMOnScreenRecordListener!=null){
                sMOnScreenRecordListener.onStop(mOutVideoFile);
            }
            // The service stops only when a recording was active; a stop command while idle leaves
            // it running.
            stopSelf();
        }
    }

    private void pauseScreenRecord(){
        if (screenRecorder != null) {
            // The pause flag is set before the rebuild so the toggle button reads resume.
            RecorderConfig.getInstance().setPause(true);
            screenRecorder.pauseScreen();
            RecorderConfig.getInstance().pause();
            notification();
        }
    }

    private void resumeScreenRecord(){
        if (screenRecorder != null) {
            // The pause flag is cleared before the rebuild so the toggle button reads pause again.
            RecorderConfig.getInstance().setPause(false);
            screenRecorder.resumeScreen();
            RecorderConfig.getInstance().resume();
            notification();
        }
    }
    @Override
    public void onDestroy() {
        // Ends any active recording when the service is destroyed; while idle this does nothing.
        stopScreenRecord();
        super.onDestroy();
    }

    /**
     * The recorder's own notification (ScreenConfig.ID_INTERACTIVE), rebuilt on every change: its buttons go
     * through NotificationService. While recording: pause or resume, screenshot (fixed frame rate only), stop;
     * otherwise record and camera.
     * A tap on it opens the home screen; swiping it away closes the recorder.
     */
    private void notification()  {
        RecorderConfig config = RecorderConfig.getInstance();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("push_screen", "forground_push", NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, "push_screen");
        } else {
            builder = new Notification.Builder(this);
        }
        // The title checks the two shared flags in order: not started gives idle, then paused,
        // then recording. The pause flag is therefore ignored while not started.
        builder.setSmallIcon(R.mipmap.ic_logo_noti)
                .setContentTitle(getString(!config.isStart() ? R.string.recorder_idle
                        : config.isPause() ? R.string.recorder_paused : R.string.recorder_recording))
                .setContentIntent(button(ScreenConfig.Action.ACTION_HOME, ScreenConfig.RequestCode.HOME))
                .setDeleteIntent(button(ScreenConfig.Action.ACTION_CLOSE, ScreenConfig.RequestCode.CLOSE));
        if (config.isStart()) {
            builder.addAction(0, getString(config.isPause() ? R.string.recorder_resume : R.string.recorder_pause),
                    button(ScreenConfig.Action.ACTION_PAUSE, ScreenConfig.RequestCode.PAUSE));
            if (SharedUtils.getFixedFrame()) {
                // the screenshot is taken from the fixed-frame relay (ScreenRecorder.cutScreen)
                builder.addAction(0, getString(R.string.recorder_screen), button(ScreenConfig.Action.ACTION_SCREEN, ScreenConfig.RequestCode.SCREEN));
            }
            builder.addAction(0, getString(R.string.recorder_stop), button(ScreenConfig.Action.ACTION_STOP, ScreenConfig.RequestCode.STOP));
        } else {
            builder.addAction(0, getString(R.string.recorder_record), button(ScreenConfig.Action.ACTION_RECORD, ScreenConfig.RequestCode.RECORD));
            builder.addAction(0, getString(R.string.recorder_camera), button(ScreenConfig.Action.ACTION_CAMERA, ScreenConfig.RequestCode.CAMERA));
        }
        // Posting under the same id replaces the earlier notification rather than adding another.
        manager.notify(ScreenConfig.ID_INTERACTIVE, builder.build());
    }

    /**
     * Wraps an action in a PendingIntent that starts NotificationService; FLAG_UPDATE_CURRENT
     * refreshes an existing match for the same request code.
     */
    private PendingIntent button(String action, int requestCode) {
        Intent intent = new Intent(this, NotificationService.class).setAction(action);
        return PendingIntent.getService(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Callbacks for the start and end of a recording; onStop receives the output file path.
     */
    public interface OnScreenRecordListener {
        void onStart();
        void onStop(String path);
    }
    /**
     * A single static slot shared by every instance: null means nobody is notified, and assigning
     * again replaces the previous listener.
     */
    public static OnScreenRecordListener sMOnScreenRecordListener;
}
