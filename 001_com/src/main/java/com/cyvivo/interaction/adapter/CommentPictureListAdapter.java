/*
 * Shows pictures to be commented on, loads their thumbnails from the server with Glide and opens a
 * full-screen DrawingDialog for the tapped one. A tap uses the downloaded local file when it
 * exists; otherwise it starts a download whose result returns as a FileDownloadCommonModel event.
 * Both paths decode the file on a worker thread and post FunctionStuCommentPic, whose main-thread
 * handler opens the dialog. Per-row flags in mIsClickable turn a picture off once it has been
 * commented in the dialog, or once a FunctionSharePicStu message names its id. Dismissing the
 * progress dialog cancels a pending download and clears the current request; unRegister stops bus
 * delivery.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldetro.base.utils.WindowUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.edit.DrawingDialog;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.http.Download;
import com.cyvivo.interaction.model.FileDownloadCommonModel;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.model.FunctionStuCommentPic;
import com.cyvivo.interaction.model.PictureString;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.HttpUtils;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 评论图片列表Adapter
 */
public class CommentPictureListAdapter extends ArrayAdapter<PictureString> {

    private Context mContext;
    private LayoutInflater mLayoutInflater = null;

    private List<PictureString> mCommentPictures = new ArrayList<>(); // 图片列表
    private List<Bitmap> mCommentPictureList = new ArrayList<>(); // 图片列表

    private BaseDialog mProgressDialog = null; // 进度条弹窗

    private int mLength = 0; // 图片的长度

    private String mFileName;
    private boolean mIsDownloadPic = false;
    /**
     * Index of the picture being downloaded, paired with mCurrPicName below. Together, -1 and ""
     * mean no request is waiting, and a download result goes on only when its file name matches.
     */
    private int mCurrPosition = -1;
    private String mCurrPicName = "";

    private Drawable mCurrDrawable = null;

    private int mWidth = 0, mHeight = 0;

    /** 可以点击的权限 */
    private boolean[] mIsClickable;

    /** 快速点击 */
    private long mLastClickTime = 0;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    public CommentPictureListAdapter(Context context, int textViewResourceId, List<PictureString> objects) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mCommentPictures = objects;

        mLayoutInflater = LayoutInflater.from(context);

        // mLength stays at the size the list has now; the FunctionSharePicStu handler loops over
        // this count.
        mLength = mCommentPictures.size();
        mIsClickable = new boolean[mLength];
        for (int i = 0; i < mLength; i++) {
            mIsClickable[i] = true;
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        mHeight = wm.getDefaultDisplay().getHeight();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused, so each branch below sets the finished label's visibility and the
        // image's clickability explicitly.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_comment_picture_list, parent, false);
        }

        TextView tvComment = (TextView) convertView.findViewById(R.id.comment_finish); // 完成评论控件
        final ImageView ivCommentPicture = (ImageView) convertView.findViewById(R.id.comment_picture); // 预览图片控件

        // The thumbnail URL is the download base path followed by the picture's stored string.
        String path = GlobalConfig.Http.sDownloadHttpPath + mCommentPictures.get(position).getBitmapString();
        Glide.with(mContext).load(path).into(ivCommentPicture);

        // 根据权限，设置是否可以点击
        if (mIsClickable[position]) {
            // Clickable rows hide the finished label and get a listener; other rows show the label
            // and have the image made unclickable.
            tvComment.setVisibility(View.INVISIBLE);

            ivCommentPicture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - mLastClickTime < MIN_CLICK_DELAY_TIME) {
                        DialogToastUtil.showDialogToast(mContext, R.string.do_not_click_fast);
                    } else if (mIsClickable[position]) {
                        mLastClickTime = currentTime;
                        // mFileName is shared state: showDrawingDialog later loads the picture
                        // from this path.
                        mFileName = FileUtils.getDownloadDir() +
                                     mCommentPictures.get(position).getPicName();
                        if (FileUtils.exists(mFileName)) {
                            showProgressDialog();
                            // Decoding runs off the main thread. A null Drawable means the file
                            // could not be decoded, and the error is posted to the main looper
                            // because it touches dialogs and toasts.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mCurrDrawable = BitmapDrawable.createFromPath(mFileName);
                                    if (mCurrDrawable == null) {
                                        new Handler(Looper.getMainLooper()).post(CommentPictureListAdapter.this::showDownloadError);
                                        return;
                                    }
                                    mCurrDrawable.setBounds(0, 0, mWidth, mHeight);
                                    FunctionStuCommentPic functionStuCommentPic = new FunctionStuCommentPic(position);
                                    // Posting the event instead of calling showDrawingDialog
                                    // directly lets the onEventMainThread handler open the dialog
                                    // on the main thread.
                                    EventBus.getDefault().post(functionStuCommentPic);
                                }
                            }).start();
                        } else {
                            // When offline with no local copy, the tap does nothing and no
                            // progress dialog appears.
                            if (!InteractUtils.isInteractOnline(mContext)) { // 不在线不需要显示窗口
                                return;
                            }
                            showProgressDialog();
                            mCurrPosition = position;
                            mCurrPicName = mCommentPictures.get(position).getPicName();
                            mIsDownloadPic = true;
                            // Code 102 is the value the FileDownloadCommonModel handler matches to
                            // recognise this download's result.
                            HttpUtils.fileDownLoad(InteractionApplication.App, mCurrPicName, 102,10);
                        }
                    }
                }
            });
        } else {
            tvComment.setVisibility(View.VISIBLE);
            ivCommentPicture.setClickable(false);
        }

        TextView tvPictureName = (TextView) convertView.findViewById(R.id.picture_name);
        tvPictureName.setText("第" + mCommentPictures.get(position).getPicture_id() + "张图片");
        return convertView;
    }

    public void onEventMainThread(FileDownloadCommonModel fileDownloadCommonModel) {
        if (fileDownloadCommonModel.isDownloadSucceed()) {
            switch (fileDownloadCommonModel.getCode()) {
                case 102:
                    mIsDownloadPic = false;
                    // A result is used only while a request is waiting and its name matches.
                    // Dismissing the progress dialog resets these fields, so a late result for a
                    // cancelled request is ignored.
                    if(mCurrPosition != -1 && mCurrPicName.equals(fileDownloadCommonModel.getFileName())){
                        // The path is rebuilt from the event's file name, which equals
                        // mCurrPicName here, so mFileName points at the new file.
                        mFileName = FileUtils.getDownloadDir() + fileDownloadCommonModel.getFileName();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mCurrDrawable = BitmapDrawable.createFromPath(mFileName);
                                if (mCurrDrawable == null) {
                                    new Handler(Looper.getMainLooper()).post(CommentPictureListAdapter.this::showDownloadError);
                                    return;
                                }
                                mCurrDrawable.setBounds(0, 0, mWidth, mHeight);
                                FunctionStuCommentPic functionStuCommentPic = new FunctionStuCommentPic(mCurrPosition);
                                EventBus.getDefault().post(functionStuCommentPic);
                            }
                        }).start();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Any failed download, whatever its code, closes the progress dialog and shows the
            // error.
            showDownloadError();
        }
    }

    /**
     * Closes the progress dialog and tells the user the picture could not be had.
     */
    private void showDownloadError() {
        dismissProgressDialog();
        DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.pic_download_error));
    }

    /**
     * 显示批注弹窗
     *
     * @param position 弹窗显示批注图片的位置
     */
    private void showDrawingDialog(final int position) {
        final DrawingDialog drawingDialog = new DrawingDialog(mContext, R.style.Dialog_FS_Draw,
                92, mCommentPictures.get(position).getPicture_id());
        WindowUtils.setDialogFullScreenWindow(drawingDialog);
        // Not cancelable, so back presses and outside taps do not close the drawing dialog.
        drawingDialog.setCancelable(false);
        drawingDialog.show();
        drawingDialog.addImage(mFileName);
        drawingDialog.setSubmitBtnState(true);
        // Closing the progress dialog fires its dismiss listener, which resets mCurrPosition and
        // mCurrPicName; the download flag is already false by this point on either path.
        dismissProgressDialog();
        drawingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg) {
                // Once the dialog reports a comment, the row's flag turns false and the refresh
                // shows the finished label instead of attaching a listener.
                if (drawingDialog.isCommented()) { // 如果批注了，则不允许在点击
                    mIsClickable[position] = false;
                    notifyDataSetChanged();
                }
                // The dialog's resources are released on every dismissal, commented or not, and a
                // garbage collection is requested.
                drawingDialog.release();
                System.gc();
            }
        });
    }

    /**
     * 显示进度条弹窗
     */
    private void showProgressDialog() {
        mProgressDialog = UIUtils.showProgressDialog(mContext, R.string.get_picture);
        // Every dismissal, by the user or through dismissProgressDialog, cancels a pending
        // download and clears the current request so a later result is not acted on.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                cancleDownload();
                mCurrPosition = -1;
                mCurrPicName = "";
            }
        });
    }

    /**
     * 隐藏进度条弹窗
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void onEventMainThread(FunctionStuCommentPic sharePic) {
        showDrawingDialog(sharePic.getCommentId());
    }


    public void onEventMainThread(FunctionSharePicStu functionSharePicStu) {
        // Only the first row with the matching picture id is disabled; with no match nothing
        // changes.
        int pictureID = functionSharePicStu.getPicture().getPicture_id();

        for (int i = 0; i < mLength; i++) {
            if (mCommentPictures.get(i).getPicture_id() == pictureID) {
                mIsClickable[i] = false;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void cancleDownload() {
        // Cancels by the full download URL built from the saved name, and only while a download is
        // recorded as running.
        if (mIsDownloadPic) {
            Download.getInstance(mContext).cancle(GlobalConfig.Http.sDownloadHttpPath + mCurrPicName);
            mIsDownloadPic = false;
        }
    }

    public void unRegister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
