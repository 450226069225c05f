/*
 * Runs in the background to drive the student's floating menu ball and the overlay tools it opens.
 * Commands arrive as an "action" string in the start intent's extras and are passed on to the
 * StuSuspendedView singleton, which receives this service's menu listener on SHOW. Menu taps are
 * mapped by position to class entry, scanning, whiteboard, screenshot or screen-paint actions,
 * with a different mapping while a class is running. Screenshots come back as Capture events on
 * EventBus, are shown in a crop dialog and are saved to external storage. The screen-paint and
 * failure dialogs force landscape when shown and cancel it in their dismiss listeners.
 */
package com.cyvivo.interaction.ui.suspend;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.peldetro.base.app.BaseDialog;
import com.peldetro.base.utils.DialogToastUtil;
import com.peldetro.base.config.HandlerConfig;
import com.peldetro.base.utils.HandlerUtils;
import com.peldetro.base.utils.LayoutParamsUtils;
import com.peldetro.base.utils.SharedUtils;
import com.peldetro.base.utils.ToastUtils;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.model.Capture;
import com.cyvivo.interaction.ui.CapturePicDialog;
import com.cyvivo.interaction.ui.LocalScreenPaintDialog;
import com.cyvivo.interaction.ui.StuScreenPaintDialog;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.ScreenUtils;
import com.cyvivo.interaction.util.ShellUtils;
import com.cyvivo.interaction.whiteboard.util.WhiteBoardUtils;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class StuAfterClassService extends Service{
    private Context mContext = null;

    /**
     * The service sets this on the ball's list in place of the default MenuItemFunction when SHOW
     * runs. Positions index whichever menu the adapter currently holds, so both switches must stay
     * in step with the in-class and after-class string arrays. For example, position 2 means
     * capture during class but whiteboard after class.
     */
    private MenuItemFunction mStuMenuItemClickListener = new MenuItemFunction(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            if(StuSuspendedView.getInstance().isInClass()) {
                switch (position) {
                    case 0:
                        // During class the first entry only shows a notice and opens nothing.
                        DialogToastUtil.showDialogToast(mContext.getString(R.string.stu_click_having_class));
                        break;
                    case 1:
                        goWhiteBoard();
                        break;
                    case 2:
                        goCapture();
                        break;
                    case 3:
                        // Only the in-class branch chooses between the local-login and regular
                        // screen-paint dialogs. After class, position 4 always opens the regular
                        // one.
                        if (SharedUtils.isLocalLogin()) {

                            goLocalScreenPaint();
                        } else {
                            goScreenPaint();
                        }
                        break;
                }
            }else{
                switch (position){
                    case 0:
                        goEnterClass();
                        break;
                    case 1:
                        goScanStartClass();
                        break;
                    case 2:
                        goWhiteBoard();
                        break;
                    case 3:
                        goCapture();
                        break;
                    case 4:
                        goScreenPaint();
                        break;
                }
            }
        }
    };

    /**
     * Both class-entry paths only post a message id to the main looper through HandlerUtils. The
     * handler of those ids does the actual work.
     */
    private void goEnterClass(){
        HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.ENTER_CLASS);
    }

    private void goScanStartClass(){
        HandlerUtils.getInstance().sendMainLooperMsg(HandlerConfig.SCAN_START_CLASS);
    }

    /**
     * A crop dialog still open from an earlier screenshot is dismissed and dropped first, so the
     * result of this capture opens a fresh one in onEventMainThread.
     */
    private void goCapture(){
        if(mCapturePicDialog!=null&&mCapturePicDialog.isShowing()){
            mCapturePicDialog.dismiss();
            mCapturePicDialog = null;
        }
        ShellUtils.capture(mContext,0);
        StuSuspendedView.getInstance().hideStu();//收起悬浮球
    }

    /**
     * Each screen-paint dialog is built once and then reused. The null-or-not-showing checks in
     * goScreenPaint and goLocalScreenPaint only skip showing when that instance is already on
     * screen.
     */
    private StuScreenPaintDialog mStuScreenPaintDialog = null;
    private LocalScreenPaintDialog mLocalStuScreenPaintDialog = null;
    private void goScreenPaint(){
        if(mStuScreenPaintDialog==null||!mStuScreenPaintDialog.isShowing()){
            showScreenPaintDialog();
        }
        StuSuspendedView.getInstance().hideStu();//收起悬浮球
    }

    private void goLocalScreenPaint() {
        if (mLocalStuScreenPaintDialog == null || !mLocalStuScreenPaintDialog.isShowing()) {
            showLocalScreenPaintDialog();
        }
        StuSuspendedView.getInstance().hideStu();//收起悬浮球
    }

    private void goWhiteBoard(){
        WhiteBoardUtils.openWhiteBoard(mContext);
    }

    /**
     * 创建服务
     */
    public void onCreate() {
        super.onCreate();
        Log.i("shaoshuai","onCreate=========================");
        // The application context outlives this service, and the overlay dialogs and the
        // media-scan broadcast are built from it. Registering with EventBus is what lets
        // onEventMainThread receive Capture events.
        mContext = getApplicationContext();
        EventBus.getDefault().register(this);

    }

    /**
     * 销毁服务
     */
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, pairing with onCreate so events stop reaching a
        // destroyed service.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 开始命令
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("shaoshuai","onStartCommand=========================");
        String action;
        // START_STICKY below lets the system restart the service with a null intent. A missing
        // intent, missing extras or an unknown action string is ignored.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                action = bundle.getString("action");
                if (action != null) {
                    if("STOP".equals(action)) {
                        stopSelf();
                    }else if("SHOW_SCREEN_PAINT".equals(action)){
                        // Shows the local-login paint dialog, or resets and reshows it, then calls
                        // localLoginInitView. goLocalScreenPaint has already assigned the field
                        // when it was null, so this dereference has a dialog to work on.
                        goLocalScreenPaint();
                        mLocalStuScreenPaintDialog.localLoginInitView();
                    }else if ("HIDE_SCREEN_PAINT".equals(action)) {
                        if (mLocalStuScreenPaintDialog != null && mLocalStuScreenPaintDialog.isShowing()) {
                            // Dropping the reference after dismiss means the next
                            // SHOW_SCREEN_PAINT builds a new dialog instead of resetting this one.
                            mLocalStuScreenPaintDialog.dismiss();
                            mLocalStuScreenPaintDialog = null;
                        }
                    } else if ("SHOW".equals(action)) {
                        // addWindow inflates and attaches the view only when it is not already
                        // showing. The listener is set afterwards because the list exists only
                        // once addWindow has inflated the layout.
                        StuSuspendedView.getInstance().addWindow();
                        StuSuspendedView.getInstance().setOnMenuItemClickListener(mStuMenuItemClickListener);
                        // hideStu sizes the window from the button's current width, which reads 0
                        // until the newly added view has been laid out. For that reason,
                        // collapsing the ball is delayed 100 ms on this main-thread Handler.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                StuSuspendedView.getInstance().hideStu();
                            }
                        },100L);

                    } else if ("HIDE".equals(action)) {
                        if (StuSuspendedView.getInstance().isShowing()) {
                            StuSuspendedView.getInstance().hideStu();
                        }
                    } else if ("REMOVE".equals(action)) {
                        // remove() also clears the singleton. A later SHOW therefore builds a new
                        // view and attaches this listener again.
                        if (StuSuspendedView.getInstance().isShowing()) {
                            StuSuspendedView.getInstance().remove();
                        }
                    }else if("ON_START_CLASS".equals(action)){
                        // These calls switch the adapter's menu and the isInClass flag that picks
                        // the branch in mStuMenuItemClickListener.
                        StuSuspendedView.getInstance().onStartClass();
                    }else if("ON_CLASS_IS_OVER".equals(action)){
                        StuSuspendedView.getInstance().onClassIsOver();
                    }
                }
            }
        }

        return Service.START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds the dialog once as a full-screen system-alert window and attaches the landscape
     * release to its dismiss. Later calls use reset() instead of rebuilding, and landscape is
     * forced again before each show.
     */
    private void showLocalScreenPaintDialog() {
        if (mLocalStuScreenPaintDialog == null) {
            mLocalStuScreenPaintDialog = new LocalScreenPaintDialog(mContext, R.style.Dialog_FS);
            WindowUtils.setDialogFullScreenWindow(mLocalStuScreenPaintDialog, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            mLocalStuScreenPaintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ScreenUtils.getInstance(mContext).cancelLandscape();
                }
            });
        } else {
            mLocalStuScreenPaintDialog.reset();
        }
        ScreenUtils.getInstance(mContext).forceLandscape();
        mLocalStuScreenPaintDialog.show();
    }
    /**
     * Same lifecycle as showLocalScreenPaintDialog, but for the regular screen-paint dialog.
     */
    private void showScreenPaintDialog(){
        if(mStuScreenPaintDialog ==null){
            mStuScreenPaintDialog = new StuScreenPaintDialog(mContext, R.style.Dialog_FS);
            WindowUtils.setDialogFullScreenWindow(mStuScreenPaintDialog, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            mStuScreenPaintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ScreenUtils.getInstance(mContext).cancelLandscape();
                }
            });
        }else{
            mStuScreenPaintDialog.reset();
        }
        ScreenUtils.getInstance(mContext).forceLandscape();
        mStuScreenPaintDialog.show();
    }

    private CapturePicDialog mCapturePicDialog;
    /**
     * Called from onEventMainThread with the captured bitmap. It forces landscape and shows the
     * crop dialog obtained from CapturePicDialog.getInstance.
     */
    private void showCapturePicDialog(Bitmap bitmap) {
        ScreenUtils.getInstance(mContext).forceLandscape();
        mCapturePicDialog = CapturePicDialog.getInstance(mContext, bitmap, new CapturePicDialog.OnCaptureListener() {
            @Override
            public void onClickSave() {
                if(StuSuspendedView.getInstance().isShowing()){
                    StuSuspendedView.getInstance().hideStu();
                }
                // Saving runs on a worker thread, while the dialog is dismissed right away below
                // without waiting for it. The thread still reaches the crop image through the
                // mCapturePicDialog field.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = Environment.getExternalStorageDirectory().getPath() + "/cyvivo/InterAss/Capture/";
                        File saveFile = new File(path);
                        // mkdirs creates every missing parent of the capture folder; when the
                        // folder already exists, nothing is done.
                        if(!saveFile.exists()){
                            saveFile.mkdirs();
                        }
                        // The saved name keeps only the extension of the temporary capture file.
                        // For a temp path ending in shot.png, strs ends with shot.png, s is {shot,
                        // png} and the name becomes the current milliseconds plus ".png". A temp
                        // name with no dot keeps the whole name as its extension.
                        String[] strs = mCaptureTemp.split("/");
                        String[] s = strs[strs.length-1].split("\\.");
                        String picName = System.currentTimeMillis() + "." + s[s.length - 1];
                        String cropImageSavePath = path + picName;
                        JLogUtils.d("保存文件：" + cropImageSavePath);

                        // Saves the area selected in the crop view, not the full capture, then
                        // asks the media scanner to index the new file.
                        saveCropImage(mCapturePicDialog.getCropImageView().getCroppedBitmap(), cropImageSavePath);
                        galleryAddPic(cropImageSavePath);
                        // The toast helper needs a Looper, so it is run on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DialogToastUtil.showDialogToast("保存屏幕成功");
                            }
                        });


                    }
                }).start();
                mCapturePicDialog.dismiss();
            }

            @Override
            public void onClickBack() {
                // Back asks for confirmation first. Confirming dismisses both the prompt and the
                // crop dialog, which discards the capture.
                showExitWithoutData(mCapturePicDialog, "截图");
            }
        });
        mCapturePicDialog.show();
    }

    /**
     * Path of the latest capture. It is set in onEventMainThread and read by the save thread to
     * get the file extension.
     */
    private String mCaptureTemp = null;
    private BaseDialog mCaptrueFailDialog = null;
    /**
     * Shows a centred, wrap-content failure notice as a system-alert window. Back dismisses it,
     * and dismissal releases the forced landscape.
     */
    private void showCaptrueFailDialog() {
        ScreenUtils.getInstance(mContext).forceLandscape();
        mCaptrueFailDialog = new BaseDialog(mContext, R.style.DialogMenu) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
        mCaptrueFailDialog.setContentView(R.layout.dialog_captrue_fail);
        Window window = mCaptrueFailDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setType(LayoutParamsUtils.adaptWindowsType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        mCaptrueFailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ScreenUtils.getInstance(mContext).cancelLandscape();
            }
        });
        mCaptrueFailDialog.show();
    }

    /**
     * Encodes as JPEG at quality 100 whatever extension the file name carries. The whole image is
     * buffered in memory before being written in one call.
     */
    private void saveCropImage(Bitmap cropImage, String cropImageSavePath) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        cropImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        FileUtils.createFileWithByte(byteArray, cropImageSavePath);
    }

    /**
     * Builds a new confirmation dialog on every call. The passed dialog is closed only by the
     * confirm button; cancel, back or a touch outside close just the prompt.
     */
    private void showExitWithoutData(final BaseDialog dialog, String menu) {
        final BaseDialog quit = new BaseDialog(this, R.style.DialogMenu) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };

        quit.setContentView(R.layout.dialog_alert);
        quit.setCanceledOnTouchOutside(true);
        Window window = quit.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setType(LayoutParamsUtils.adaptWindowsType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));

        TextView tvAlert = (TextView) window.findViewById(R.id.tv_alert);
        tvAlert.setText(R.string.dv_exit);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                quit.dismiss();
            }
        });
        Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit.dismiss();
            }
        });

        quit.show();
    }

    /**
     * Because of its onEventMainThread name, EventBus delivers Capture events to this method on
     * the main thread. When the application's user type is 1 the event is ignored. A null path
     * shows an error toast; otherwise the path is kept for the save step and the bitmap goes to
     * the crop dialog.
     */
    public void onEventMainThread(Capture event) { //界面截屏入口
        if (InteractionApplication.sInstance.getUserType() == 1) {
            return;
        }

        Log.i("shaoshuai","stutools截图消息event"+event.getPath());
        if (event.getPath() == null) {
            ToastUtils.showErrorToast("截图失败！");
        } else {
            mCaptureTemp = event.getPath();
            JLogUtils.d(mCaptureTemp);
            showCapturePicDialog(event.getmBitmap());
        }
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri so the saved picture is indexed
     * into the media store and appears in gallery apps.
     */
    private void galleryAddPic(String photoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

}
