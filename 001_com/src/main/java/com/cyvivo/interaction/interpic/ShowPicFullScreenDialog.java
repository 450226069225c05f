/*
 * A full-screen dialog that shows one bitmap in a PhotoView, and a tap on the image dismisses it.
 * showFull makes the window full screen, shows the dialog and attaches a dismiss listener. The
 * no-argument showFull recycles the bitmap on dismiss, so the caller must not use that bitmap
 * afterwards.
 */
package com.cyvivo.interaction.interpic;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.ui.photo.PhotoView;

public class ShowPicFullScreenDialog extends BaseDialog {
    private Context mContext = null;
    private PhotoView mShowOnePicture;
    private Bitmap mBitmap;

    public ShowPicFullScreenDialog(Context context, int styles, Bitmap bitmap) {
        super(context, styles, -2);
        mBitmap = bitmap;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_pic_full_screen);
        mShowOnePicture = (PhotoView) findViewById(R.id.show_one_picture);

        mShowOnePicture.setImageBitmap(mBitmap);
        // Any tap on the image closes the dialog.
        mShowOnePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showFull() {
       showFull(new OnDismissListener() {
           @Override
           public void onDismiss(DialogInterface dialog) {
               // The null and recycled checks make the recycle happen only once. After it, the
               // bitmap is unusable for every holder of the same object.
               if (mBitmap != null && !mBitmap.isRecycled()) {
                   mBitmap.recycle();
                   mBitmap = null;
               }
               // System.gc only asks the runtime to collect; it does not force it.
               System.gc();
           }
       });
    }

    public void showFull(OnDismissListener onDismissListener) {
        // The window is set to full screen before show. The listener is attached after show, yet
        // it still takes effect at the later dismiss.
        WindowUtils.setDialogFullScreenWindow(this);
        super.show();
        setOnDismissListener(onDismissListener);
    }
}
