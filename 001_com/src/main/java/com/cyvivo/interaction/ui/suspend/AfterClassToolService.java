/*
 * Background service that drives the after-class floating toolbar through string actions carried
 * in start intents, and handles clicks on its menu. SHOWTEA adds the window and installs this
 * service's item listener; HIDETEA, REMOVETEA and STOPTEA collapse the toolbar, detach it or stop
 * the service. Menu entries 3 and 4 set mCaptureType before starting a capture or the screen-paint
 * dialog. The Capture result arrives later through EventBus in onEventMainThread, which branches
 * on that field. Screen-paint captures are saved as JPEG files under external storage and
 * announced to the media scanner.
 */
package com.cyvivo.interaction.ui.suspend;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.peldetro.base.config.HandlerConfig;
import com.peldetro.base.utils.HandlerUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.model.Capture;
import com.cyvivo.interaction.model.FunctionScreenPaintControllerHide;
import com.cyvivo.interaction.ui.CapturePicDialog;
import com.cyvivo.interaction.ui.ScreenPaintDialog;
import com.cyvivo.interaction.util.CaptureUtils;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.ShellUtils;
import com.cyvivo.interaction.whiteboard.util.WhiteBoardUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AfterClassToolService extends Service {
    private Context mContext = null;

    private CapturePicDialog mCapturePicDialog;

    // 3: 屏幕画笔截图, 4: 截图图文
    private int mCaptureType = 3;

    /**
     * Obtained from ScreenPaintDialog.getInstance on each screen-paint click.
     */
    private ScreenPaintDialog mScreenPaintDialog = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // The isRegistered check prevents a second registration of the same subscriber, which
        // EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent. A missing intent, bundle or action is
        // ignored and the service keeps running.
        if (null == intent) {
            return Service.START_STICKY;
        }

        Bundle bundle = intent.getExtras();

        if (null == bundle) {
            return Service.START_STICKY;
        }

        String action = bundle.getString("action");

        if (null == action) {
            return Service.START_STICKY;
        }

        if ("STOPTEA".equals(action)) {
            stopSelf();
        } else if ("SHOWTEA".equals(action)) {
            AfterClassSuspendedView.getInstance().addWindow();
            AfterClassSuspendedView.getInstance().setOnMenuItemClickListener(mTeaMenuItemClickListener);

            // Collapses the list 100 ms later. hide() reads the button's width, which stays zero
            // until a layout pass has run on the newly added window.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AfterClassSuspendedView.getInstance().hide();
                }
            }, 100);

        } else if ("HIDETEA".equals(action)) {
            // getInstance creates a detached instance when none exists. The isShowing check makes
            // sure hide and remove only act on a window that is actually attached.
            if (AfterClassSuspendedView.getInstance().isShowing()) {
                AfterClassSuspendedView.getInstance().hide();
            }
        } else if ("REMOVETEA".equals(action)) {
            if (AfterClassSuspendedView.getInstance().isShowing()) {
                AfterClassSuspendedView.getInstance().remove();
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }


    private MenuItemFunction mTeaMenuItemClickListener = new MenuItemFunction() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Calls the base listener first; in the shown MenuItemFunction it does nothing.
            super.onItemClick(parent, view, position, id);
            switch (position) {
                case 0:
                    HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.ENTER_CLASS);
                    break;
                case 1:
                    HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.SCAN_START_CLASS);
                    break;
                case 2:
                    // 白板
                    WhiteBoardUtils.openWhiteBoard(mContext);
                    AfterClassToolUtils.hideSuspendedView();
                    break;
                case 3:
                    // 截图图文
                    if (null != mCapturePicDialog && mCapturePicDialog.isShowing()) {
                        mCapturePicDialog.dismiss();
                        mCapturePicDialog = null;
                    }

                    mCaptureType = 4;
                    ShellUtils.capture(mContext, 0);
                    AfterClassSuspendedView.getInstance().hide();
                    break;
                case 4:
                    // 屏幕画笔
                    mScreenPaintDialog = ScreenPaintDialog.getInstance(mContext);

                    if (mScreenPaintDialog.isShowing()) {
                        mScreenPaintDialog.dismiss();
                    }

                    mCaptureType = 3;
                    mScreenPaintDialog.show();
                    AfterClassToolUtils.hideSuspendedView();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 截图结果
     */
    public void onEventMainThread(Capture event) {
        switch (mCaptureType) {
            case 4:
                // When the user type is 1, capture results are dropped without any message.
                if (InteractionApplication.sInstance.getUserType() == 1) {
                    return;
                }

                // A null path marks a failed capture and shows a failure toast; otherwise the
                // caption dialog opens filled with the image.
                if (null == event.getPath()) {
                    DialogToastUtil.showDialogToast(mContext, R.string.capture_failed);
                } else {
                    // 弹出图文输入框并填充采集成功的图片
                    CaptureUtils.getInstance(mContext).showCapturePicDialog(event);
                    Log.d("rain", "未上课, 截图成功: " + event.getPath());
                }
                break;

            case 3:
                // Re-opens the floating toolbar, saves the bitmap and posts an event carrying
                // false for the screen-paint controller.
                AfterClassToolUtils.showSuspendedView();
                saveScreenPaintCapturePicture(event);
                EventBus.getDefault().post(new FunctionScreenPaintControllerHide(false));
                break;

            default:
                DialogToastUtil.showDialogToast(mContext, R.string.backgroundService_style_notsupport);
                break;
        }
    }

    private void saveScreenPaintCapturePicture(Capture event) {
        // Screenshots go into a fixed folder on external storage that is created on demand. Each
        // file is named after the current time in milliseconds, so names stay distinct unless two
        // saves share a millisecond.
        String saveDir = Environment.getExternalStorageDirectory().getPath() + "/cyvivo/InterAss/ScreenPaintCapture/";
        FileUtils.mkDirs(saveDir);

        String capturePicName = System.currentTimeMillis() + ".jpg";

        Bitmap bitmap = event.getmBitmap();

        // Saves at quality 100. Only a successful save is announced to the media scanner; a
        // failure only shows a toast.
        if (FileUtils.saveToSdCard(saveDir + capturePicName, bitmap, 100)) {
            DialogToastUtil.showDialogToast(mContext, R.string.screen_paint_capture_succeed);
            galleryAddPic(saveDir + capturePicName);

        } else {
            DialogToastUtil.showDialogToast(mContext, R.string.screen_paint_capture_failed);
        }
    }

    private void galleryAddPic(String destPath) {
        // Broadcasts a scan request for the file URI so the media scanner picks up the new
        // picture.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File destFile = new File(destPath);
        Uri contentUri = Uri.fromFile(destFile);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }
}
