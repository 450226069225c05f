/*
 * Binds a list of shared student pictures to rows that show a thumbnail loaded by Glide from the
 * download server, a like toggle, a download toggle, a caption chosen by mType and the sender's
 * name. The constructor registers the adapter on EventBus, and its onEventMainThread handlers
 * drive the rest. Together-explain events open a full-screen TogetherExplainDialog over the
 * matching picture and fetch it first if it is absent. Like, download-success and like-limit
 * messages update per-row flags and refresh the list. Download results finish save downloads by
 * copying the file to a public folder and publishing a notice. The per-row flags live in two
 * boolean arrays indexed by list position and are mirrored into the model objects. unRegister
 * removes the EventBus registration.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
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
import com.cyvivo.interaction.explain.TogetherExplainDialog;
import com.cyvivo.interaction.gallery.GalleryDialog;
import com.cyvivo.interaction.gallery.model.DownloadModel;
import com.cyvivo.interaction.gallery.model.LikeModel;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.http.Download;
import com.cyvivo.interaction.interpic.ShowPicFullScreenDialog;
import com.cyvivo.interaction.model.DownloadPicSucc;
import com.cyvivo.interaction.model.FileDownloadCommonModel;
import com.cyvivo.interaction.model.FunctionExplainPicTogether;
import com.cyvivo.interaction.model.FunctionLike;
import com.cyvivo.interaction.model.FunctionLimitStuLike;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.HttpUtils;
import com.cyvivo.interaction.util.InteractUtils;
import com.cyvivo.interaction.util.JLogUtils;
import com.cyvivo.interaction.util.JsonUtils;
import com.cyvivo.interaction.util.ServiceUtils;
import com.cyvivo.interaction.util.UIUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StuExplainPicListAdapter extends ArrayAdapter<FunctionSharePicStu> {
    private Context mContext;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Selects the caption in getView: 1 gives no caption, 2 gives "round N quick answer", 3 gives
     * "round N random answer", and any other value gives "picture N", where N is the picture id.
     * Type 1 also trims sender names at a full-width parenthesis.
     */
    private int mType = 0;
    private List<FunctionSharePicStu> mExplainPictureList = new ArrayList<>();


    private TogetherExplainDialog mTogetherClassDialog;
    private DrawingDialog mDrawingDialog = null;            //标注画板对话框
    private ShowPicFullScreenDialog mShowPicFullScreenDialog = null;   //全屏显示大图对话框
    private BaseDialog mProgressDialog = null;
    private BaseDialog mExplainProgressDialog = null;
    private boolean mIsPushScreen = false;
    /**
     * One flag shared by explain downloads and save downloads. It is set when either kind starts,
     * cleared on any successful code-102 result, and the cancel methods act only while it is true.
     */
    private boolean mIsDownloadPic = false;
    private String mStudentUser = "";
    /**
     * Captured once in the constructor. Both flag arrays have this length, and the like, download
     * and failure loops iterate up to it rather than the current list size.
     */
    private int mLength = 0;
    private String mCurrPicName = "";
    private String mCurrDlPicName = "";
    /**
     * Names of save downloads still in flight. A result is treated as a save download only if its
     * name can be removed from here. add does not check for duplicates, so each result removes one
     * occurrence.
     */
    private List<String> mDlPicNames = new ArrayList<>();
    private String mCurrExplainPicName = "";
    private String mCurrExplainPicPath = "";
    private Bitmap mBmFullScreen = null;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Timestamps for the click debounces: 1000 ms between picture taps and 500 ms between like
     * taps.
     */
    private long mLastClickTime = 0;
    private long mLikeLastClickTime = 0;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static final int MIN_CLICK_LIKE_DELAY_TIME = 500;
    /**
     * Per-row flags indexed by list position, with the same length as the list passed to the
     * constructor. Each write is copied into the row's model through setLike or setDownloaded.
     */
    private boolean[] mIsLiked;
    private boolean[] mIsDownload;
    private boolean mIsSelfTogetherPaint; //true说明自己正在共同讲解中
    private boolean mIsShowLike = false;//老师是否显示点赞 默认不显示
    /**
     * Latest together-explain event. The delayed runnable reads this field instead of the event it
     * was posted for, so a deferred burst executes only the newest message.
     */
    FunctionExplainPicTogether mToghterModle;
    private GalleryDialog mGalleryDialog;
    private long mLastTogetherEventTime = 0;
    private Handler mTogetherHandler = new Handler();
    private Runnable mTogetherRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued copies of this runnable. When a burst has posted several, the
            // first to run executes once and the rest are discarded.
            mTogetherHandler.removeCallbacksAndMessages(null);
            executeTogether(mToghterModle);
        }
    };


    /**
     * Keeps the caller's list by reference and resets every model's like and downloaded state to
     * false, so the rows start unliked and undownloaded whatever the objects held before.
     */
    public StuExplainPicListAdapter(Context context, int resource, List<FunctionSharePicStu> objects, int type) {
        super(context, resource, objects);
        this.mContext = context;
        this.mExplainPictureList = objects;
        mLayoutInflater = LayoutInflater.from(mContext);
        mLength = mExplainPictureList.size();
        mIsLiked = new boolean[mLength];

        mIsDownload = new boolean[mLength];
        for (int i = 0; i < mLength; i++) {
            mIsLiked[i] = false;
            objects.get(i).setLike(mIsLiked[i]);

            mIsDownload[i] = false;
            objects.get(i).setDownloaded(mIsDownload[i]);
        }
        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // skipped when it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWidth = windowManager.getDefaultDisplay().getWidth();
        mHeight = windowManager.getDefaultDisplay().getHeight();
        mType = type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_explain_picture_list, parent, false);
        }
        final ImageView ivPicture = convertView.findViewById(R.id.explain_picture);
        String serverPicName = mExplainPictureList.get(position).getPicture().getBitmapString();
        String picName = GlobalConfig.Http.sDownloadHttpPath + serverPicName;

        Glide.with(mContext).load(picName).into(ivPicture);
        ivPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce example: taps at 5000 ms and 5600 ms give a delta of 600, which is
                // under 1000, so the second tap only shows a toast. mLastClickTime stays 5000, so
                // a tap at 6000 passes.
                long thisTime = Calendar.getInstance().getTimeInMillis();
                long deltaTime = thisTime - mLastClickTime;
                if (deltaTime < MIN_CLICK_DELAY_TIME) {
                    DialogToastUtil.showDialogToast(mContext, R.string.do_not_click_fast);
                    return;
                }
                mLastClickTime = thisTime;
                String currPicPath = FileUtils.getDownloadDir() + mExplainPictureList.get(position).getPicture().getPicName();

                ShowFullScreenDialog(position);
            }
        });

        // 点赞
        final ImageView ivLike = convertView.findViewById(R.id.like);
        // The selected state comes from the array, not the view, so a recycled view shows the flag
        // for its new position.
        ivLike.setSelected(mIsLiked[position]);
        if (mIsShowLike) {
            ivLike.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row layout the same whether likes are shown or
            // not.
            ivLike.setVisibility(View.INVISIBLE);
        }

        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like(position, ivLike);
            }
        });

        // 下载
        final ImageView ivDownload = convertView.findViewById(R.id.download);
        ivDownload.setSelected(mIsDownload[position]);
        ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(position, ivDownload);
            }
        });

        TextView tvQType = convertView.findViewById(R.id.student_name);
        int pic_id = mExplainPictureList.get(position).getPicture().getPicture_id();
        String content = "";
        if (mType == 1) {
            content = "";
        } else if (mType == 2) {
            content = "第" + pic_id + "轮抢答";
        } else if (mType == 3) {
            content = "第" + pic_id + "轮随机答";
        } else {
            content = "第" + pic_id + "张图片";
        }
        tvQType.setText(content);
        TextView tvStudent = convertView.findViewById(R.id.from_stu);
        String name = mExplainPictureList.get(position).getName();
        if (mType == 1) {
            // Keeps the text before the first full-width opening parenthesis. For example,
            // "Name（X）" becomes "Name". Names without both full-width parentheses are left as they
            // are.
            if (name.contains("（") && name.contains("）")) {
                int start = 0;
                int end = name.indexOf("（");
                name = name.substring(start, end);
            }
        }
        tvStudent.setText(name);
        return convertView;
    }

    public boolean isPushScreen() {
        return mIsPushScreen;
    }

    public String getStudentUser() {
        return mStudentUser;
    }

    /**
     * Copies a picture already in the app download directory to a fixed folder on external
     * storage. copyFile returning -1 marks failure. On success the copy is added to the media
     * scanner and a DownloadPicSucc notice is published on "whiteboard_gettopic". A result toast
     * is shown either way.
     */
    private void downloadPicture(String srcFileName, String picName, String pic_from_stu) {
        String destPath = Environment.getExternalStorageDirectory().getPath() + "/cyvivo/InterAss/download_pic/";
        FileUtils.mkDirs(destPath);
        long lFileLen = FileUtils.copyFile(new File(srcFileName), new File(destPath), picName);
        DialogToastUtil dialogToastUtil = new DialogToastUtil();
        String content = mContext.getResources().getString(R.string.download_pic);
        if (lFileLen != -1) {
            galleryAddPic(destPath + picName);
            content += mContext.getResources().getString(R.string.download_succ);

            String user = GlobalConfig.sApplication.getStudent().getUser();
            DownloadPicSucc downloadPicSucc = new DownloadPicSucc(picName, pic_from_stu, user, user);
            JsonUtils<DownloadPicSucc> jsonUtils = new JsonUtils<>();
            String notice = jsonUtils.parse(downloadPicSucc);
            ServiceUtils.publish(notice, "whiteboard_gettopic");
        } else {
            content += mContext.getResources().getString(R.string.download_fail);
        }

        DialogToastUtil.showDialogToast(mContext, content);
        // Cleared on success and failure alike, so a later cancleDownload no longer targets this
        // name.
        mCurrDlPicName = "";
    }

    private void galleryAddPic(String fileName) {
        // Asks the media scanner to index the new file so it appears in the device gallery.
        Intent sendIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        File f = new File(fileName);
        sendIntent.setData(Uri.fromFile(f));
        mContext.sendBroadcast(sendIntent);
    }

    /**
     * Throttles bursts of together-explain messages. For example, events at t=1000 and t=1050 give
     * a delta of 50, so the second is saved and the runnable is posted for 100 ms later. The
     * timestamp moves to 1050, so an event at 1120 is deferred as well. An event arriving 100 ms
     * or more after the previous one executes at once.
     */
    public void onEventMainThread(final FunctionExplainPicTogether explainTogether) {

        mToghterModle = explainTogether;
        long thisTime = Calendar.getInstance().getTimeInMillis();
        long deltaTime = thisTime - mLastTogetherEventTime;
        if (deltaTime < 100) {
            JLogUtils.d("ccc共同讲解消息频繁，延时100ms执行");
            mLastTogetherEventTime = thisTime;
            mTogetherHandler.postDelayed(mTogetherRunnable, 100);
            return;
        } else {
            JLogUtils.d("共同讲解消息不频繁" + (thisTime - mLastTogetherEventTime));
            mLastTogetherEventTime = thisTime;

        }
        executeTogether(explainTogether);
    }

    /**
     * Act 3 closes the dialog. Any other act stores the sender's canvas size on the application,
     * closes a previous dialog and looks for the row whose picture id and owner match the message.
     * For the first match it sets the global user type to 1 if the sender is this student or 2
     * otherwise, shows a toast and opens the dialog. If no row matches, no dialog opens.
     */
    private void executeTogether(FunctionExplainPicTogether explainTogether) {
        JLogUtils.d("执行共同讲解消息");
        if (explainTogether != null && explainTogether.getAct() == 3) {
            JLogUtils.d("关闭共同讲解对话框");
            dismissTogetherDialog();
            return;
        }
        if (explainTogether != null) {
            InteractionApplication.sInstance.setmPcWidth(explainTogether.getWidth());
            InteractionApplication.sInstance.setmPcHeight(explainTogether.getHeight());
            if (mTogetherClassDialog != null) {
                JLogUtils.d("共同讲解重复，关闭前一个");
                dismissTogetherDialog();
            }

            int act = explainTogether.getAct();  //0开始讲解	3结束讲解
            final String stuUser = explainTogether.getUser();
            String stuName = explainTogether.getName();
            int picId = explainTogether.getPictureId();

            String currStuUser = GlobalConfig.sApplication.getStudent().getUser();

            int length = mExplainPictureList.size();
            if (currStuUser.equals(stuUser)) {
                // Set before the row search so TogetherExplainDialog learns this student is
                // drawing. Only a matched row from another sender sets it back to false.
                mIsSelfTogetherPaint = true;
            }

            for (int i = 0; i < length; i++) {
                int pic_id = mExplainPictureList.get(i).getPicture().getPicture_id();
                String user = mExplainPictureList.get(i).getUser();
                if (picId == pic_id && stuUser.equals(user)) {
                    dismissProgressDialog();
                    dismissExplainProgressDialog();

                    String currPicPath = FileUtils.getDownloadDir() + mExplainPictureList.get(i).getPicture().getPicName();
                    if (currStuUser.equals(stuUser)) {
                        mIsSelfTogetherPaint = true;
                        GlobalConfig.TOGETHER_CURRENT_USERTYPE = 1;
                        GlobalConfig.sApplication.setTogetherClassType(GlobalConfig.TOGETHER_CURRENT_USERTYPE);
                        DialogToastUtil dialogToastUtil = new DialogToastUtil();
                        String content = stuName + mContext.getResources().getString(R.string.notice_stu_start_explain);
                        DialogToastUtil.showDialogToast(mContext, content);
                    } else {
                        GlobalConfig.TOGETHER_CURRENT_USERTYPE = 2;
                        mIsSelfTogetherPaint = false;
                        GlobalConfig.sApplication.setTogetherClassType(GlobalConfig.TOGETHER_CURRENT_USERTYPE);
                        DialogToastUtil dialogToastUtil = new DialogToastUtil();
                        String content = "";
                        // The same type-1 name trimming as in getView, so the toast matches the
                        // name shown in the row.
                        if (mType == 1) {
                            if (stuName.contains("（") && stuName.contains("）")) {
                                int start = 0;
                                int end = stuName.indexOf("（");
                                stuName = stuName.substring(start, end);
                            }
                        }
                        // Act 0 gives the start notice. Any other value leaves the toast text
                        // empty.
                        if (act == 0) {
                            content = stuName + mContext.getResources().getString(R.string.notice_stu_start_explain);
                        } else if (act == 3) {
                            content = stuName + mContext.getResources().getString(R.string.notice_stu_end_explain);
                        } else {
                            content = "";
                        }
                        DialogToastUtil.showDialogToast(mContext, content);
                    }
                    // If the picture is already cached, the dialog opens with its path. Otherwise
                    // the dialog opens with an empty path and a code-102 download starts for the
                    // picture name.
                    if (FileUtils.exists(currPicPath)) {
                        //文件存在
                        JLogUtils.d("文件已下载");
                        mCurrExplainPicPath = currPicPath;
                        showDrawingDialog();
                    } else {
                        JLogUtils.d("文件未下载");
                        mCurrExplainPicName = mExplainPictureList.get(i).getPicture().getPicName();
                        mCurrExplainPicPath = "";
                        mIsDownloadPic = true;
                        showDrawingDialog();
                        HttpUtils.fileDownLoad(InteractionApplication.App, mCurrExplainPicName, 102, 10);
                    }
                    break;
                }
            }
        } else {
            JLogUtils.d("共同讲解消息异常，对象为空");
        }
    }

    /**
     * Results with code 102 serve both explain and save downloads. Only a result whose file name
     * is a pending save download goes on to the copy step.
     */
    public void onEventMainThread(FileDownloadCommonModel explainPictureModel) {
        JLogUtils.d("下载结果");
        if (explainPictureModel.isDownloadSucceed()) {
            if (explainPictureModel.getCode() == 102) {
                // Cleared for every successful code-102 result, whether it answers an explain
                // download or a save download.
                mIsDownloadPic = false;

                if (mCurrPicName.equals(explainPictureModel.getFileName())) {
                    String currPicPath = FileUtils.getDownloadDir();
                    String currPicName = explainPictureModel.getFileName();
                }
                // remove returns true only for a name queued by download(). This skips the copy
                // for explain downloads and for names this adapter did not request.
                if (mDlPicNames.remove(explainPictureModel.getFileName())) {
                    String dlPicName = explainPictureModel.getFileName();
                    String currPicPath = FileUtils.getDownloadDir() + dlPicName;
                    downloadPicture(currPicPath, dlPicName, explainPictureModel.getPic_from_stu());
                }
            }
        } else {
            // On failure the progress dialog is closed and, for a queued save download, every row
            // with that picture name is marked not downloaded so the button can be used again. The
            // error toast is shown for any failed result.
            dismissProgressDialog();
            String failedName = explainPictureModel.getFileName();
            if (mDlPicNames.remove(failedName)) {
                for (int i = 0; i < mLength; i++) {
                    if (failedName.equals(mExplainPictureList.get(i).getPicture().getPicName())) {
                        mIsDownload[i] = false;
                        mExplainPictureList.get(i).setDownloaded(mIsDownload[i]);
                    }
                }
                notifyDataSetChanged();
            }
            DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.pic_download_error));
        }
    }


    /**
     * Opens the gallery over the whole list starting at the tapped position. Like buttons follow
     * mIsShowLike, and the index is shown only when mType is not 1, 2 or 3.
     */
    private void ShowFullScreenDialog(int position) {

        mGalleryDialog = new GalleryDialog<>(mContext, mExplainPictureList, position, 3);
        mGalleryDialog.show();
        mGalleryDialog.setShowLike(mIsShowLike);
        mGalleryDialog.setShowIndex(!(mType==1||mType==2 ||mType==3));
        dismissProgressDialog();
    }

    public void dismissShowFullScreenDialog() {
        if (mShowPicFullScreenDialog != null) {
            if (mShowPicFullScreenDialog.isShowing()) {
                mShowPicFullScreenDialog.dismiss();
            }
        }
    }

    /**
     * Closes any current explain dialog before building a new one, so at most one is referenced.
     * mCurrExplainPicPath may be empty when the picture is still downloading.
     */
    private void showDrawingDialog() {
        JLogUtils.d("showDrawingDialog");
        dismissTogetherDialog();
        mTogetherClassDialog = new TogetherExplainDialog(mContext, R.style.Dialog_FS_Draw, mIsSelfTogetherPaint);
        mTogetherClassDialog.addImage(mCurrExplainPicPath);
        dismissExplainProgressDialog();

        // On dismissal the dialog is finished and the field is cleared if it still holds this
        // dialog, so dismissTogetherDialog and executeTogether treat it as closed.
        final TogetherExplainDialog togetherDialog = mTogetherClassDialog;
        mTogetherClassDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (togetherDialog != null) {
                    togetherDialog.doFinish();
                    if (mTogetherClassDialog == togetherDialog) {
                        mTogetherClassDialog = null;
                    }
                }
            }
        });
        // The dialog is shown only after the listener is attached, so every way it closes runs
        // doFinish.
        mTogetherClassDialog.show();
    }

    private void showDrawingDialog_BeiFen() {
        dismissDrawingDialog();
        mDrawingDialog = new DrawingDialog(mContext, R.style.Dialog_FS_Draw, 93);
        WindowUtils.setDialogFullScreenWindow(mDrawingDialog);
        mDrawingDialog.setCancelable(false);
        mDrawingDialog.show();
        mDrawingDialog.addImage(mCurrExplainPicPath);
        dismissExplainProgressDialog();

        mDrawingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDrawingDialog.release();
            }
        });
    }

    /**
     * dismiss triggers the listener set in showDrawingDialog, which calls doFinish and clears the
     * field. A dialog that is not showing is left referenced.
     */
    public void dismissTogetherDialog() {

        if (mTogetherClassDialog != null) {
            if (mTogetherClassDialog.isShowing()) {
                mTogetherClassDialog.dismiss();
            }
        }
    }

    public void dismissDrawingDialog() {

        if (mDrawingDialog != null) {
            if (mDrawingDialog.isShowing()) {
                mDrawingDialog.dismiss();
            }
        }
    }

    private void showProgressDialog() {
        mProgressDialog = UIUtils.showProgressDialog(mContext, R.string.get_picture);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancleShowFullDownload();
                mCurrPicName = "";
            }
        });
    }

    /**
     * Closing this dialog runs its dismiss listener, which cancels any full-screen download and
     * clears mCurrPicName.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    private void showExplainProgressDialog() {
        mExplainProgressDialog = UIUtils.showProgressDialog(mContext, R.string.get_picture);
        mExplainProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancleExplainDownload();
                mCurrExplainPicName = "";
            }
        });
    }

    public void dismissExplainProgressDialog() {
        if (mExplainProgressDialog != null) {
            if (mExplainProgressDialog.isShowing()) {
                mExplainProgressDialog.dismiss();
            }
        }
    }


    /**
     * Updates only the first row whose picture id and owner match. Act 1 marks it liked, act 0
     * unliked, and any other act leaves the flag unchanged but still refreshes the list.
     */
    public void onEventMainThread(FunctionLike explainLike) {
        int pic_id = explainLike.getLike_pic_id();
        String stuUser = explainLike.getLike_pic_stu_user();
        int act = explainLike.getAct();

        for (int i = 0; i < mLength; i++) {
            int like_pic_id = mExplainPictureList.get(i).getPicture().getPicture_id();
            String like_stu_user = mExplainPictureList.get(i).getUser();
            if ((pic_id == like_pic_id) && stuUser.equals(like_stu_user)) {
                if (act == 1) {
                    mIsLiked[i] = true;
                    mExplainPictureList.get(i).setLike(mIsLiked[i]);

                } else if (act == 0) {
                    mIsLiked[i] = false;
                    mExplainPictureList.get(i).setLike(mIsLiked[i]);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Marks only the first row with a matching picture name as downloaded. The failure handler, by
     * contrast, resets every matching row.
     */
    public void onEventMainThread(DownloadPicSucc downloadPicSucc) {
        String picName = downloadPicSucc.getPicName();
        for (int i = 0; i < mLength; i++) {
            String currPicName = mExplainPictureList.get(i).getPicture().getPicName();
            if (picName.equals(currPicName)) {
                mIsDownload[i] = true;
                mExplainPictureList.get(i).setDownloaded(mIsDownload[i]);
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void onEventMainThread(FunctionLimitStuLike limitStuLike) {
        int limitStuSubmit = limitStuLike.getLimitStuLike();
        // Any nonzero value shows the like buttons. The list is refreshed so visible rows change
        // at once.
        if (limitStuSubmit == 0) { //0表示不显示点赞
            mIsShowLike = false;
        } else {
            mIsShowLike = true;
        }
        notifyDataSetChanged();
    }

    /**
     * The cancel key is the server path plus the picture name, the same form getView uses as the
     * Glide URL. It has no effect unless mIsDownloadPic is set, and it clears that flag afterward.
     */
    public void cancleShowFullDownload() {
        if (mIsDownloadPic) {
            String key = GlobalConfig.Http.sDownloadHttpPath + mCurrPicName;
            Download.getInstance(mContext).cancle(key);
            mIsDownloadPic = false;
        }
    }

    public void cancleExplainDownload() {
        if (mIsDownloadPic) {
            String key = GlobalConfig.Http.sDownloadHttpPath + mCurrExplainPicName;
            Download.getInstance(mContext).cancle(key);
            mIsDownloadPic = false;
        }
    }

    /**
     * Runs only while a download is flagged. It cancels the explain download and then the save
     * download keyed by mCurrDlPicName.
     */
    public void cancleDownload() {
        if (mIsDownloadPic) {
            cancleExplainDownload();

            cancleShowFullDownload();

            String key = GlobalConfig.Http.sDownloadHttpPath + mCurrDlPicName;
            Download.getInstance(mContext).cancle(key);
            mIsDownloadPic = false;
        }
    }


    /**
     * Undoes the constructor's registration. Without it, EventBus keeps delivering messages to
     * this adapter.
     */
    public void unRegister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns silently when offline and shows a toast for taps within 500 ms of the last accepted
     * one. Otherwise it flips the view's selected state and the row flag, using act 1 for a new
     * like and act 0 for an unlike, then publishes the same JSON notice on both whiteboard topics.
     */
    private void like(final int position, final ImageView ivLike) {
        if (!InteractUtils.isInteractOnline(mContext)) {
            return;
        }
        long thisTime = Calendar.getInstance().getTimeInMillis();
        long deltaTime = thisTime - mLikeLastClickTime;
        if (deltaTime < MIN_CLICK_LIKE_DELAY_TIME) {
            DialogToastUtil.showDialogToast(mContext, R.string.do_not_click_fast);
            return;
        }
        mLikeLastClickTime = thisTime;

        int docId = mExplainPictureList.get(position).getPicture().getPicture_id();
        String like_pic_stu_user = mExplainPictureList.get(position).getUser();

        String user = GlobalConfig.sApplication.getStudent().getUser();
        String name = GlobalConfig.sApplication.getStudent().getName();
        int act = 0;
        if (ivLike.isSelected()) {
            ivLike.setSelected(false);
            mIsLiked[position] = false;
            mExplainPictureList.get(position).setLike(mIsLiked[position]);
            act = 0;
        } else {
            ivLike.setSelected(true);
            mIsLiked[position] = true;
            mExplainPictureList.get(position).setLike(mIsLiked[position]);
            act = 1;
        }
        // The notice carries a target list of "teacher" and the current user, joined by a comma.
        String toopic = "teacher," + user;
        FunctionLike functionLike = new FunctionLike(user, name, act, docId, like_pic_stu_user, toopic, user);
        JsonUtils<FunctionLike> jsonUtils = new JsonUtils<>();
        String notice = jsonUtils.parse(functionLike);
        ServiceUtils.publish(notice, "whiteboard_sendtopic");
        ServiceUtils.publish(notice, "whiteboard_gettopic");
    }


    /**
     * Rows already marked downloaded are ignored. A cached file is copied at once. Otherwise the
     * name is queued in mDlPicNames and a code-102 download starts, and its result later triggers
     * the copy.
     */
    private void download(int position, ImageView ivDownload) {
        if (!InteractUtils.isInteractOnline(mContext)) {
            return;
        }
        if (!mIsDownload[position]) {
            String picName = mExplainPictureList.get(position).getPicture().getPicName();
            String currPicPath = FileUtils.getDownloadDir() + picName;
            String pic_from_stu = mExplainPictureList.get(position).getUser();
            if (FileUtils.exists(currPicPath)) {
                downloadPicture(currPicPath, picName, pic_from_stu);
            } else {
                if (!InteractUtils.isInteractOnline(mContext)) {
                    return;
                }
                mCurrDlPicName = mExplainPictureList.get(position).getPicture().getPicName();
                mDlPicNames.add(mCurrDlPicName);
                mIsDownloadPic = true;
                HttpUtils.fileDownLoad(InteractionApplication.App, mCurrDlPicName, pic_from_stu, 102, 10);
            }

            // The row is marked downloaded before the copy or download finishes. The failure
            // handler reverts the mark for queued downloads.
            ivDownload.setSelected(true);
            mIsDownload[position] = true;
            mExplainPictureList.get(position).setDownloaded(mIsDownload[position]);
        }
    }

    //点赞
    public void onEventMainThread(LikeModel likeModel) {
        // Reuses the tap logic with the position and view carried by the event, including the
        // online check and debounce. The list is then refreshed so rows reflect the new flag.
        like(likeModel.getPosition(), likeModel.getIvLike());
        notifyDataSetChanged();
    }

    //下载
    public void onEventMainThread(DownloadModel download) {
        // Same path as a download tap, followed by a list refresh so the row shows the downloaded
        // state.
        download(download.getPosition(), download.getImageView());
        notifyDataSetChanged();
    }
    /**
     * The field is cleared only when the gallery was showing. A gallery that is not showing stays
     * referenced.
     */
    public void dismissGalleryDialog(){
        if (null!=mGalleryDialog){
            if(mGalleryDialog.isShowing()){
                mGalleryDialog.dismiss();
                mGalleryDialog=null;
            }
        }
    }
}
