/*
 * Shows a full-screen image cropper for a bitmap, with left and right rotate buttons and close and
 * send actions reported through a listener. A static factory keeps one live instance and dismisses
 * any earlier one. Close and the back key both call onClickBack, and send calls onClickSave; in
 * neither case does the dialog close itself. getCropImageView exposes the crop view for reading
 * the result. Any dismissal calls cancelLandscape.
 */
package com.cyvivo.interaction.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldetro.base.utils.LayoutParamsUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.util.ScreenUtils;
import com.isseiaoki.simplecropview.CropImageView;

/**
 * Extends com.peldetro.base.app.BaseDialog, not the BaseDialog in this package.
 */
public class CapturePicDialog extends com.peldetro.base.app.BaseDialog {
    private OnCaptureListener mListener;
    private CropImageView mCropImageView = null;
    /**
     * Newest dialog from getInstance; the next call dismisses it before replacing it.
     */
    private static CapturePicDialog instance;
    private Bitmap mBitmap;

    private CapturePicDialog(final Context context, Bitmap bitmap, OnCaptureListener listener) {
        super(context, R.style.DialogMenu);
        mBitmap = bitmap;
        mListener = listener;
        // Runs on every dismissal, including the one made by getInstance when it replaces this
        // dialog, and calls cancelLandscape on the screen helper.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ScreenUtils.getInstance(context).cancelLandscape();
            }
        });
    }

    /**
     * synchronized so that two callers cannot both dismiss and replace the same previous dialog at
     * the same time.
     */
    public synchronized static CapturePicDialog getInstance(Context context, Bitmap bitmap, OnCaptureListener listener) {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
        instance = new CapturePicDialog(context, bitmap, listener);
        return instance;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_capture_pic);
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setType(LayoutParamsUtils.adaptWindowsType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        // Centre gravity with MATCH_PARENT in both directions makes the window fill the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        mCropImageView = window.findViewById(R.id.cv_crop);
        TextView tv_tips = window.findViewById(R.id.tv_tips);
        TextView btn_rotate_left = window.findViewById(R.id.btn_rotate_left);
        btn_rotate_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press rotates the image by -90 degrees, and the right button uses +90.
                mCropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
            }
        });
        TextView btn_rotate_right = window.findViewById(R.id.btn_rotate_right);
        btn_rotate_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
            }
        });
        TextView tv_close = window.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickBack();
                }
            }
        });
        LinearLayout ll_topic = window.findViewById(R.id.ll_topic);
        // A null bitmap leaves the crop view without an image.
        if (mBitmap != null) {
            mCropImageView.setImageBitmap(mBitmap);
        }
        TextView btn_send = window.findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickSave();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mListener != null) {
            mListener.onClickBack();
        }
    }

    /**
     * Returns null until onCreate has run, because the view is looked up there.
     */
    public CropImageView getCropImageView() {
        return mCropImageView;
    }

    public interface OnCaptureListener {
        void onClickSave();

        void onClickBack();
    }
}
