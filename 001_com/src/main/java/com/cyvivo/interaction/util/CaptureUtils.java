/*
 * Shows a dialog over a screen capture in forced landscape. When the user taps save, it writes the
 * cropped image to external storage on a background thread, registers the file with the media
 * scanner and posts a success toast to the main thread. Back opens a system-alert confirmation:
 * confirm closes both it and the capture dialog, cancel closes only the confirmation. One shared
 * instance keeps the Context it was first created with, and the current capture dialog that the
 * save thread reads the crop from.
 */
package com.cyvivo.interaction.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.peldetro.base.app.BaseDialog;
import com.peldetro.base.utils.LayoutParamsUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.model.Capture;
import com.cyvivo.interaction.ui.CapturePicDialog;
import com.cyvivo.interaction.ui.suspend.AfterClassSuspendedView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class CaptureUtils {
    private static CaptureUtils instance;
    private Context mContext = null;
    /**
     * Replaced on each showCapturePicDialog call. The save thread and back handler read this
     * field, not a captured copy, so a later call changes what they see.
     */
    private CapturePicDialog mCapturePicDialog;

    private CaptureUtils(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Only the first call's Context is kept, and later calls ignore their argument. The second
     * null check inside the lock stops two racing first calls from building two instances.
     */
    public static CaptureUtils getInstance(Context ctx) {
        if (instance == null) {
            synchronized (CaptureUtils.class) {
                if (instance == null) {
                    instance = new CaptureUtils(ctx);
                }
            }
        }
        return instance;
    }


    /**
     * 显示截屏弹窗
     */
    public void showCapturePicDialog(final Capture capture) {
        //强制横屏显示截屏弹窗
        ScreenUtils.getInstance(mContext).forceLandscape();
        mCapturePicDialog = CapturePicDialog.getInstance(mContext, capture.getmBitmap(), new CapturePicDialog.OnCaptureListener() {
            @Override
            public void onClickSave() {
                //先隐藏悬浮窗
                if (AfterClassSuspendedView.getInstance().isShowing()) {
                    AfterClassSuspendedView.getInstance().hide();
                }
                //保存图片
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Files go under the external storage root, and mkdirs creates any missing
                        // parent folders.
                        String savePath = Environment.getExternalStorageDirectory().getPath() + "/cyvivo/InterAss/Capture/";
                        File path = new File(savePath);
                        if (!path.exists()) path.mkdirs();

                        //截屏文件后缀名
                        String suffixNameFull = capture.getPath().split("/")[capture.getPath().split("/").length - 1];
                        // Takes the text after the last dot of the capture file's name. For
                        // "/a/b/shot.png" the name is "shot.png" and the suffix is "png"; a name
                        // with no dot yields the whole name as the suffix.
                        String suffixName = suffixNameFull.split("\\.")[suffixNameFull.split("\\.").length - 1];
                        // The new name is the current time in milliseconds plus that suffix, e.g.
                        // "<millis>.png", so separate saves get distinct names unless they fall in
                        // the same millisecond.
                        String file = String.valueOf(System.currentTimeMillis()) + "." + suffixName;
                        String filePath = savePath + file;
                        JLogUtils.d("保存文件：" + filePath);
                        // The crop is read from the dialog's view when the thread runs, and the
                        // bytes are always JPEG whatever the suffix.
                        saveCropImage(mCapturePicDialog.getCropImageView().getCroppedBitmap(), filePath);

                        //在相册中显示
                        galleryAddPic(filePath);

                        // The toast needs a Looper, so it is shown on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                com.peldetro.base.utils.DialogToastUtil.showDialogToast("保存屏幕成功");
                            }
                        });
                    }
                }).start();

                // Runs on the calling thread right after the save thread starts, without waiting
                // for the write to finish.
                mCapturePicDialog.dismiss();


            }

            @Override
            public void onClickBack() {
                // Closing is left to the confirmation dialog, which dismisses the capture dialog
                // only if the user confirms.
                showExitWithoutData(mCapturePicDialog, "截图");
            }
        });

        mCapturePicDialog.show();
    }

    /**
     * Compresses the whole bitmap into memory at quality 100 first, then hands the full byte array
     * to FileUtils to write at the given path.
     */
    private void saveCropImage(Bitmap croppedBitmap, String cropImageSavePath) {
        // 将Bitmap转换为byte数组
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapData = baos.toByteArray();
        FileUtils.createFileWithByte(bitmapData, cropImageSavePath);
    }


    /**
     * 退出确认对话框
     *
     * @param mCurrentDialog
     */
    private void showExitWithoutData(final BaseDialog mCurrentDialog, String menu) {
        // Back on the confirmation closes only itself, leaving the capture dialog open.
        final BaseDialog quit = new BaseDialog(mContext, R.style.DialogMenu) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
        quit.setContentView(R.layout.dialog_alert);
        quit.setCanceledOnTouchOutside(true);
        Window window = quit.getWindow();
        // Color 0 is fully transparent, so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        // The system-alert type, adapted through LayoutParamsUtils, lets this dialog open from a
        // non-activity Context.
        window.setType(LayoutParamsUtils.adaptWindowsType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));

        ((TextView) window.findViewById(R.id.tv_alert)).setText(R.string.dv_exit);

        // 确认退出
        Button confirm = window.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the capture dialog first, then the confirmation.
                mCurrentDialog.dismiss();
                quit.dismiss();
            }
        });

        // 取消
        Button cancel = window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit.dismiss();
            }
        });
        quit.show();
    }

    /**
     * 创建的图片显示到相册中
     */
    private void galleryAddPic(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }
}
