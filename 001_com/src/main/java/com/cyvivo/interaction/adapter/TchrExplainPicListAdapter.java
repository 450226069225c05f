/*
 * Shows a teacher a list of pictures shared by students, with each row loading its thumbnail
 * through Glide from the download HTTP path and offering like, download and joint-explain actions.
 * The constructor registers the adapter on the default EventBus, and its onEventMainThread
 * handlers apply like votes, download results, whiteboard replies and actions forwarded from the
 * gallery. Per-row state lives in arrays sized once from the list in the constructor and mirrored
 * onto the list items, which GalleryDialog also reads. Explaining publishes a
 * "whiteboard_gettopic" request, and the returned FunctionExplainPicTogether opens a whiteboard
 * dialog on the local file or starts its download. The owner must call unRegister when the adapter
 * is no longer used.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.assess.utils.SpaceItemDecoration;
import com.cyvivo.interaction.explain.TogetherExplainDialog;
import com.cyvivo.interaction.gallery.GalleryDialog;
import com.cyvivo.interaction.gallery.model.DownloadModel;
import com.cyvivo.interaction.gallery.model.ExplainModel;
import com.cyvivo.interaction.gallery.model.ShowLikeModel;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.http.Download;
import com.cyvivo.interaction.interpic.ShowPicFullScreenDialog;
import com.cyvivo.interaction.model.DownloadPicSucc;
import com.cyvivo.interaction.model.FileDownloadCommonModel;
import com.cyvivo.interaction.model.FunctionExplainPicTogether;
import com.cyvivo.interaction.model.FunctionLike;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.model.InternalEvent;
import com.cyvivo.interaction.model.LikePicStuName;
import com.cyvivo.interaction.model.Offline;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.DialogUtils;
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

/**
 * Adapter over the caller's list; the same list object goes to the superclass and to every
 * GalleryDialog, so setLikeNum and setDownloaded changes on items are seen by both.
 */
public class TchrExplainPicListAdapter extends ArrayAdapter<FunctionSharePicStu> {
    private Context mContext;
    private LayoutInflater mLayoutInflater = null;
    private List<FunctionSharePicStu> mExplainPictureList = new ArrayList<FunctionSharePicStu>();

    private BaseDialog mProgressDialog = null;
    private BaseDialog mWaitEventDialog = null;

    /**
     * Single flag shared by the explain download and the list download; it is set when either
     * request starts and cleared by a code-102 success or by the cancel methods.
     */
    private boolean mIsDownloadPic = false;
    /**
     * Filled by doTogetherExplain with the user, the name (time suffix stripped) and the picture
     * id of the last picture sent for explaining; the name is matched against Offline events.
     */
    private String mPushScreenStuUser = "";
    private String mPushScreenStuName = "";
    private int mPushScreenPicId = -1;

    /**
     * Explain clicks and picture clicks keep separate timestamps, so the two one-second windows do
     * not block each other.
     */
    private long mExplainLastClickTime = 0;
    private long mLastClickTime = 0; // 记录上一次点击时间
    /**
     * A second click 999 ms after the last accepted one is rejected with a toast; one at 1000 ms
     * is accepted.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Parallel per-position arrays whose length is fixed at construction; positions index them
     * directly.
     */
    private int[] mLikeNum;
    private LikePicStuName[] mLikePicStuNameList;
    private BaseDialog mVoterNameDialog;
    private VoterNameListAdapter mVoterNameListAdapter;
    /**
     * True only while the voter dialog is open, so like events know they must refresh its adapter.
     */
    private boolean mIsShowLikeStuList = false;
    private int mLength = 0;
    private String mCurrPicName = "";
    private String mCurrDlPicName = "";
    /**
     * Names of pictures requested by download(); a download event finishes or reverts a download
     * only when it can remove the name from here.
     */
    private List<String> mPendingDlPicNames = new ArrayList<String>();
    private Bitmap mBmFullScreen = null;
    private ShowPicFullScreenDialog mShowPicFullScreenDialog;
    private GalleryDialog mGalleryDialog;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mCode = 0;
    private boolean[] mIsDownload;

    // 共同讲解
    private TogetherExplainDialog mTogetherClassDialog;
    /**
     * Latest joint-explain message; the delayed runnable reads this field, so after a burst it
     * runs the newest message.
     */
    FunctionExplainPicTogether mToghterModle;
    private long mLastTogetherEventTime = 0;
    private Handler mTogetherHandler = new Handler();
    /**
     * Runs the delayed joint-explain message once the burst of events has settled.
     */
    private Runnable mTogetherRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing every pending post first means the first delayed run drops any later queued
            // copies, so a burst executes once.
            mTogetherHandler.removeCallbacksAndMessages(null);
            executeTogether(mToghterModle);
        }
    };

    // 讲解
    private BaseDialog mExplainProgressDialog = null;
    private String mCurrExplainPicName = "";
    /**
     * Empty when the picture is not in the download directory yet, so the whiteboard opens with no
     * base image.
     */
    private String mCurrExplainPicPath = "";
    /**
     * Picks the row label: 1 shows none and trims the sender name, 2 and 3 show round labels, any
     * other value shows a picture number.
     */
    private int mType = 0;

    /**
     * The list must be non-null; like counts and download flags on every item are reset to 0 and
     * false, overwriting any state the items carried.
     */
    public TchrExplainPicListAdapter(Context context, int resource, List<FunctionSharePicStu> list, int code, int type) {
        super(context, resource, list);
        mContext = context;
        mExplainPictureList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
        mLength = mExplainPictureList.size();
        mLikeNum = new int[mLength];
        mLikePicStuNameList = new LikePicStuName[mLength];
        mIsDownload = new boolean[mLength];

        for (int i = 0; i < mLength; i++) {
            mLikeNum[i] = 0;
            mExplainPictureList.get(i).setLikeNum(mLikeNum[i]);
            mLikePicStuNameList[i] = new LikePicStuName();
            mIsDownload[i] = false;
            mExplainPictureList.get(i).setDownloaded(mIsDownload[i]);
        }
        // Registering only when not yet registered keeps a second register call from being made
        // for the same adapter.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        mHeight = wm.getDefaultDisplay().getHeight();
        mCode = code;
        mType = type;
    }

    @Override
    public int getCount() {
        // Count comes from the size captured in the constructor, matching the arrays' length so
        // getView's indexes stay in range.
        return mLength;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_explain_picture_list, parent, false);
        }

        final ImageView picView = (ImageView) view.findViewById(R.id.explain_picture);
        String picName = mExplainPictureList.get(position).getPicture().getBitmapString();
        String picUrl = GlobalConfig.Http.sDownloadHttpPath + picName;
        Glide.with(mContext).load(picUrl).into(picView);

        picView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Debounce against mLastClickTime; a rejected click does not move the timestamp.
                if (currentTime - mLastClickTime < MIN_CLICK_DELAY_TIME) {
                    DialogToastUtil.showDialogToast(mContext, R.string.do_not_click_fast);
                } else {
                    mLastClickTime = currentTime; // 记录本次点击时间
                    String path = FileUtils.getDownloadDir();
                    String picName = mExplainPictureList.get(position).getPicture().getPicName();
                    // Opens the gallery starting at this row.
                    ShowFullScreenDialog(position);
                }
            }
        });

        final ImageView likeView = (ImageView) view.findViewById(R.id.like);
        final TextView likeNumView = (TextView) view.findViewById(R.id.likeNum);
        likeNumView.setVisibility(View.VISIBLE);
        likeNumView.setText(Integer.toString(mLikeNum[position]));
        likeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                showLike(position);
            }
        });

        final ImageView downloadView = (ImageView) view.findViewById(R.id.download);
        // Selected means the picture was already downloaded or a download was requested for it.
        downloadView.setSelected(mIsDownload[position]);
        downloadView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                download(position, downloadView);
            }
        });

        ImageView togetherExplainView = (ImageView) view.findViewById(R.id.together_explain);
        togetherExplainView.setVisibility(View.VISIBLE);
        togetherExplainView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                explain(position);
            }
        });


        final TextView stuNameView = (TextView) view.findViewById(R.id.student_name);

        // The picture id doubles as the label number; with mType 2 and id 3 the label reads
        // "第3轮抢答".
        int index = mExplainPictureList.get(position).getPicture().getPicture_id();
        String stuName = "";

        if(mType == 1)
            stuName = "";
        else if(mType == 2)
            stuName = "第"+index+"轮抢答";
        else if(mType == 3)
            stuName = "第"+index+"轮随机答";
        else
            stuName = "第"+index+"张图片";

        stuNameView.setText(stuName);

        final TextView fromStuNameView = (TextView) view.findViewById(R.id.from_stu);
        String fromStuName = mExplainPictureList.get(position).getName();
        // For type 1 a full-width bracket suffix is cut off, so "Name（x）" shows as "Name"; both
        // brackets must be present and the cut is at the first "（".
        if(mType == 1 && (fromStuName.contains("（") && fromStuName.contains("）"))){
            fromStuName = fromStuName.substring(0,fromStuName.indexOf("（"));
        }
        fromStuNameView.setText(fromStuName);
        return view;
    }

    /**
     * Opens the voter dialog on the row's live name list, so later like events change the same
     * list the dialog shows.
     */
    private void showLike(int position) {
        int likePicId = mExplainPictureList.get(position).getPicture().getPicture_id();
        String likeStuName = mExplainPictureList.get(position).getName();
        showVoterNameDialog(mLikePicStuNameList[position].getStuNameList(), likeStuName, likePicId);
        mIsShowLikeStuList = true;
    }

    /**
     * Offline returns without feedback; while a teacher broadcast (code 1 or 2) is active a toast
     * is shown and the timestamp stays unchanged, so the next click is not debounced.
     */
    private void explain(int position) {
        if (!InteractUtils.isInteractOnline(mContext)) {
            return;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - mExplainLastClickTime < MIN_CLICK_DELAY_TIME) {
            DialogToastUtil.showDialogToast(mContext, R.string.do_not_click_fast);
        } else {
            if (GlobalConfig.sApplication.getTeaBroadcastingCode() == 1) {
                DialogToastUtil.showDialogToast(mContext, R.string.dialog_utiltips_broadcast_md_explain);
            } else if(GlobalConfig.sApplication.getTeaBroadcastingCode() == 2){
                DialogToastUtil.showDialogToast(mContext, R.string.dialog_utiltips_broadcast_pc_explain);
            }else {
                // The wait dialog shown here is closed when the FunctionExplainPicTogether reply
                // arrives.
                showEventProgressDialog();
                mExplainLastClickTime = currentTime;
                // act 0 asks for the whiteboard to open; the reply is handled by
                // onEventMainThread(FunctionExplainPicTogether).
                doTogetherExplain(position, 0, 1);
            }
        }
    }

    /**
     * Runs once per position: after the flag is set, later taps do nothing until a failed download
     * event clears it. A file already in the download directory is copied at once; otherwise its
     * name is queued and fetched.
     */
    private void download(int position, ImageView downloadView) {
        if (!InteractUtils.isInteractOnline(mContext)) {
            return;
        }
        if (!mIsDownload[position]) {
            // Marked downloaded before the outcome is known; the failure branch of the download
            // event reverts this.
            downloadView.setSelected(true);
            mIsDownload[position] = true;
            mExplainPictureList.get(position).setDownloaded(mIsDownload[position]);//下载状态
            String picName = mExplainPictureList.get(position).getPicture().getPicName();
            String path = FileUtils.getDownloadDir();
            String filePath = path + picName;
            String picFromStu = mExplainPictureList.get(position).getUser();
            if (FileUtils.exists(filePath)) {
                downloadPicture(filePath, picName, picFromStu);
            } else {
                mCurrDlPicName = mExplainPictureList.get(position).getPicture().getPicName();
                mPendingDlPicNames.add(mCurrDlPicName);
                mIsDownloadPic = true;
                // Code 102 is the only code handled in onEventMainThread(FileDownloadCommonModel).
                // That handler matches the file name against the pending download names to finish the copy.
                HttpUtils.fileDownLoad(InteractionApplication.App, mCurrDlPicName, picFromStu, 102, 10);
            }
        }
    }

    /**
     * Returns the user of the picture last sent for joint explaining, or "" before any.
     */
    public String getStudentUser() {
        return this.mPushScreenStuUser;
    }

    /**
     * Copies a cached picture into a fixed folder under external storage; copyFile returning -1
     * counts as failure, and success also triggers a media scan, and either way a toast of hint
     * plus result follows.
     */
    private void downloadPicture(String picPath, String picName, String picFromStu) {
        String downPath = Environment.getExternalStorageDirectory().getPath() + "/cyvivo/InterAss/download_pic/";
        FileUtils.mkDirs(downPath);
        DialogToastUtil dialogToastUtil = new DialogToastUtil();
        String hint = mContext.getResources().getString(R.string.download_pic);
        String how = "";
        File picFile = new File(picPath);
        File downDir = new File(downPath);
        long copyResult = FileUtils.copyFile(picFile, downDir, picName);
        if (copyResult != -1) {
            galleryAddPic(downPath + picName);
            how = mContext.getResources().getString(R.string.download_succ);
        } else {
            how = mContext.getResources().getString(R.string.download_fail);
        }
        String toast = hint + how;
        DialogToastUtil.showDialogToast(mContext, toast);
        // Cleared after every attempt, so cancleDownload has no list download to cancel
        // afterwards.
        mCurrDlPicName = "";
    }

    /**
     * PIC刷新入sdcard
     *
     * @param photoPath
     */
    private void galleryAddPic(String photoPath) {
        // The media scanner broadcast lets gallery apps index the copied file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * A picture is matched by the pair of picture id and uploading user. act 1 adds one like and
     * appends the voter, act 0 subtracts one and removes the first matching voter name, and any
     * other act changes nothing but still refreshes.
     */
    public void onEventMainThread(FunctionLike functionLike) {
        String likeStuName = functionLike.getStu_name();
        int likePicId = functionLike.getLike_pic_id();
        String likePicStuUser = functionLike.getLike_pic_stu_user();
        int act = functionLike.getAct();
        for (int i = 0; i < mLength; i++) {
            if (likePicId == mExplainPictureList.get(i).getPicture().getPicture_id()
                    && likePicStuUser.equals(mExplainPictureList.get(i).getUser())) {
                if (act == 1) {
                    // add + 1
                    mLikeNum[i]++;
                    mExplainPictureList.get(i).setLikeNum(mLikeNum[i]);
                    mLikePicStuNameList[i].getStuNameList().add(likeStuName);
                    // Only the first like stores the picture id, while it still holds -1.
                    if (mLikePicStuNameList[i].getLikePicId() == -1) {
                        mLikePicStuNameList[i].setLikePicId(likePicId);
                    }
                } else if (act == 0) {
                    // remove - 1
                    mLikeNum[i]--;
                    mExplainPictureList.get(i).setLikeNum(mLikeNum[i]);
                    mLikePicStuNameList[i].getStuNameList().remove(likeStuName);
                }
            }
        }
        // The voter adapter wraps the same name list that was just changed, so only a refresh is
        // needed.
        if (mIsShowLikeStuList) {
            mVoterNameListAdapter.notifyDataSetChanged();
        }
        notifyDataSetChanged();
        // update gallery
        if(mGalleryDialog != null && mGalleryDialog.isShowing()){
            mGalleryDialog.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new dialog each call and shows the given names in an 8-column grid; dismissing it
     * clears mIsShowLikeStuList.
     */
    private void showVoterNameDialog(List<String> likePicStuNameList, String likePicStuName, final int likePicId) {
        mVoterNameDialog = new BaseDialog(mContext, R.style.DialogMenu, ViewGroup.LayoutParams.WRAP_CONTENT);
        mVoterNameDialog.setContentView(R.layout.dialog_like_name);
        Window window = mVoterNameDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setType(GlobalConfig.DIALOG_WINDOW_TYPE);

        TextView choiceNameView = (TextView) window.findViewById(R.id.txt_voter_choice);

        mVoterNameListAdapter = new VoterNameListAdapter(mContext, 0, likePicStuNameList, null, true);
        RecyclerView gridView = (RecyclerView) window.findViewById(R.id.gv_voter_name);
        gridView.setLayoutManager(new GridLayoutManager(mContext, 8));
        gridView.addItemDecoration(new SpaceItemDecoration(8));
        gridView.setAdapter(mVoterNameListAdapter);

        String choiceName = "点赞学生如下";
        choiceNameView.setText(choiceName);
        mVoterNameDialog.show();

        mVoterNameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mIsShowLikeStuList = false;
            }
        });

        TextView closeTxt = (TextView) window.findViewById(R.id.tv_close);
        closeTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mVoterNameDialog != null && mVoterNameDialog.isShowing()){
                    mVoterNameDialog.dismiss();
                }
            }
        });
    }

    /**
     * The hide counter drops only when a showing dialog is actually dismissed while the
     * interaction is hidden; the other dismiss methods follow the same pattern.
     */
    public void dismissVoterNameDialog() {
        if (mVoterNameDialog != null && mVoterNameDialog.isShowing()) {
            mVoterNameDialog.dismiss();
            if (GlobalConfig.sIsHideInteract) {
                DialogUtils.getInstance().mHideNum--;
            }
        }
    }

    /**
     * Records which picture is being explained, then publishes the request as JSON on the
     * "whiteboard_gettopic" topic with restore set to 0.
     */
    private void doTogetherExplain(int position, int act, int ison) {
        mPushScreenStuUser = mExplainPictureList.get(position).getUser();
        mPushScreenStuName = getNameWithoutTimeSpan(mExplainPictureList.get(position).getName());
        mPushScreenPicId = mExplainPictureList.get(position).getPicture().getPicture_id();
        FunctionExplainPicTogether together = new FunctionExplainPicTogether(act /*打开白板 act = 0*/, mPushScreenStuUser, mPushScreenStuName, mPushScreenPicId);
        together.setRestore(0);
        ServiceUtils.publish(new JsonUtils().parse(together), "whiteboard_gettopic");
    }

    /**
     * Throttles bursts: events within 100 ms of the previous one are postponed by 100 ms. With
     * events at 0, 50 and 120 ms, the first runs at once, the others post runs for 150 and 220,
     * and the 150 run executes the 120 message and removes the 220 post.
     */
    public void onEventMainThread(final FunctionExplainPicTogether functionExplainPicTogether) {
        mToghterModle = functionExplainPicTogether;
        // 消息间隔小于100ms时延时执行
        long currTime = Calendar.getInstance().getTimeInMillis();
        if(currTime - mLastTogetherEventTime < 100){
            JLogUtils.d("共同讲解消息频繁，延时100ms执行");
            mLastTogetherEventTime = currTime;
            mTogetherHandler.postDelayed(mTogetherRunnable, 100);
        }else{
            JLogUtils.d("共同讲解消息不频繁"+(currTime - mLastTogetherEventTime));
            mLastTogetherEventTime = currTime;
            executeTogether(functionExplainPicTogether);
        }
        // The wait dialog closes on every reply, whether it runs now or is postponed.
        dismissEventProgressDialog(); // 手动点击事件唯一对应的关闭进度框
    }

    /**
     * act 4 only shows an uploading toast and act 3 closes the whiteboard. Other messages store
     * the sender's size, close any open whiteboard and open a new one for the first row whose id
     * and user match; with no match nothing new opens.
     */
    private void executeTogether(FunctionExplainPicTogether functionExplainPicTogether) {
        // 判断act为4时上传图片中
        if (functionExplainPicTogether != null && functionExplainPicTogether.getAct() == 4) {
            DialogToastUtil.showDialogToast(mContext, R.string.doodle_uploading_pic);
            return;
        }
        // 判断act为3时关闭当前涂鸦
        if (functionExplainPicTogether != null && functionExplainPicTogether.getAct() == 3) {
            dismissTogetherDialog();
            return;
        }
        JLogUtils.d("onEventMainThread FunctionExplainPicTogether");
        // Marks this side as a non-PC participant for the whiteboard.
        GlobalConfig.TOGETHER_CURRENT_USERTYPE = 0; // 非PC端 为学生
        // 设置PC端宽高以便适配横竖屏接收数据时白板显示
        if (functionExplainPicTogether != null) {
            InteractionApplication.sInstance.setmPcWidth(functionExplainPicTogether.getWidth());
            InteractionApplication.sInstance.setmPcHeight(functionExplainPicTogether.getHeight());
            if (mTogetherClassDialog != null) {
                JLogUtils.d("共同讲解重复，关闭前一个");
                dismissTogetherDialog();
            }

            String userStr =  functionExplainPicTogether.getUser();
            int explainPicId = functionExplainPicTogether.getPictureId();
            int length = mExplainPictureList.size();
            for (int i = 0; i < length; i++) {
                if (explainPicId == mExplainPictureList.get(i).getPicture().getPicture_id()
                        && userStr.equals(mExplainPictureList.get(i).getUser())) {
                    dismissProgressDialog();
                    dismissExplainProgressDialog();

                    String path = FileUtils.getDownloadDir();
                    String picName = mExplainPictureList.get(i).getPicture().getPicName();
                    String filePath = path + picName;
                    // A cached file becomes the whiteboard's base image right away.
                    if (FileUtils.exists(filePath)) {
                        JLogUtils.d("onEventMainThread 文件已下载");
                        mCurrExplainPicPath = filePath;
                        mCurrExplainPicName = mExplainPictureList.get(i).getPicture().getPicName();
                        showDrawingDialog();
                    } else {
                        JLogUtils.d("onEventMainThread 文件未下载");
                        mCurrExplainPicName = mExplainPictureList.get(i).getPicture().getPicName();
                        mIsDownloadPic = true;
                        // The dialog is shown before the download is requested, with no picture, so it
                        // loads the file from the download event. This download call passes no uploading user.
                        mCurrExplainPicPath = "";
                        showDrawingDialog();
                        // Uses the overload without an uploading user; the success event carries
                        // code 102.
                        HttpUtils.fileDownLoad(InteractionApplication.App, mCurrExplainPicName, 102, 10);
                    }
                    break;
                }
            }
        }else{
            JLogUtils.d("共同讲解消息异常，对象为空");
        }
    }

    /**
     * Dismissing this dialog also cancels the explain download and forgets its picture name.
     */
    private void showExplainProgressDialog(){
        mExplainProgressDialog = UIUtils.showProgressDialog(mContext, R.string.get_picture);
        mExplainProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancleExplainDownload();
                mCurrExplainPicName = "";
            }
        });
    }

    /**
     * Cancels the Download entry keyed by the download path plus the explain picture name, only
     * while a download is flagged.
     */
    public void cancleExplainDownload(){
        if(mIsDownloadPic){
            Download.getInstance(mContext).cancle(GlobalConfig.Http.sDownloadHttpPath+ mCurrExplainPicName);
            mIsDownloadPic = false;
        }
    }

    public void dismissExplainProgressDialog(){
        if(mExplainProgressDialog != null && mExplainProgressDialog.isShowing()){
            mExplainProgressDialog.dismiss();
        }
    }

    private void showDrawingDialog() {
        JLogUtils.d("showDrawingDialog");
        // Only one whiteboard dialog exists at a time. The previous one is dismissed, and its
        // listener calls doFinish on it and clears the field only if the field still holds it.
        dismissTogetherDialog();
        // showDrawingDialog reads mCurrExplainPicPath, so callers set it first; an empty path
        // gives a whiteboard without a base image.
        final TogetherExplainDialog togetherDialog = new TogetherExplainDialog(mContext, R.style.Dialog_FS_Draw, true);
        mTogetherClassDialog = togetherDialog;
        mTogetherClassDialog.addImage(mCurrExplainPicPath); // 底图
        mTogetherClassDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                togetherDialog.doFinish();
                if(mTogetherClassDialog == togetherDialog){
                    mTogetherClassDialog = null;
                }
            }
        });

        // The explain progress dialog is closed before the whiteboard appears above it.
        dismissExplainProgressDialog();
        mTogetherClassDialog.show();
    }

    public void dismissTogetherDialog(){
        if(mTogetherClassDialog != null && mTogetherClassDialog.isShowing()){
            mTogetherClassDialog.dismiss();
        }
    }

    /**
     * Cuts everything from the first double space, so "Name  10:20" becomes "Name"; null and names
     * without a double space come back unchanged, and a name starting with two spaces gives "".
     */
    private String getNameWithoutTimeSpan(String name) {
        if (name == null)
            return name;
        if (!name.contains("  "))
            return name;
        String[] elements = name.split("  ");
        return elements[0];
    }

    /**
     * On success only code 102 is handled: it clears the download flag, closes the progress dialog
     * for the current full-screen picture and finishes a queued list download. Any failure closes
     * the progress dialog and shows an error toast, and a queued name also reverts its rows.
     */
    public void onEventMainThread(FileDownloadCommonModel fileDownloadCommonModel) {
        JLogUtils.d("FileDownloadCommonModel");
        // Download success
        if (fileDownloadCommonModel.isDownloadSucceed()) {
            // show full screen picture
            if (fileDownloadCommonModel.getCode() == 102) {
                mIsDownloadPic = false;
                if (mCurrPicName.equals(fileDownloadCommonModel.getFileName())) {
                    String filePath = FileUtils.getDownloadDir() + fileDownloadCommonModel.getFileName();
                    boolean isGalleryOpen = GlobalConfig.sIsHideInteract;
                    dismissProgressDialog();
                }

                // download picture to default directory
                if (mPendingDlPicNames.remove(fileDownloadCommonModel.getFileName())) {
                    String path = FileUtils.getDownloadDir();
                    String picName = fileDownloadCommonModel.getFileName();
                    String filePath = path + picName;
                    downloadPicture(filePath, picName, fileDownloadCommonModel.getPic_from_stu());
                }
            }
        } else {
            dismissProgressDialog();
            DialogToastUtil.showDialogToast(mContext, mContext.getString(R.string.pic_download_error));
            if (mPendingDlPicNames.remove(fileDownloadCommonModel.getFileName())) {
                for (int i = 0; i < mLength; i++) {
                    // Every row with this file name is reverted, not just the first.
                    if (fileDownloadCommonModel.getFileName().equals(mExplainPictureList.get(i).getPicture().getPicName())) {
                        mIsDownload[i] = false;
                        mExplainPictureList.get(i).setDownloaded(mIsDownload[i]);
                    }
                }
                notifyDataSetChanged();
                if(mGalleryDialog != null && mGalleryDialog.isShowing()){
                    mGalleryDialog.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A new gallery opens at the tapped index over the shared list; the index display is hidden
     * for types 1 to 3.
     */
    private void ShowFullScreenDialog(int index) {
        mGalleryDialog = new GalleryDialog(mContext,mExplainPictureList, index, 3);
        mGalleryDialog.show();
        mGalleryDialog.setShowIndex(!(mType == 1 || mType == 2 || mType == 3));
    }


    /**
     * Closes the full-screen picture dialog if it is showing and lowers the hide counter when the
     * interaction is hidden.
     */
    public void dismissShowPicFullScreenDialog() {
        if (mShowPicFullScreenDialog != null && mShowPicFullScreenDialog.isShowing()) {
            mShowPicFullScreenDialog.dismiss();
            if (GlobalConfig.sIsHideInteract) {
                DialogUtils.getInstance().mHideNum--;
            }
        }
    }

    /**
     * Dismissing the dialog cancels the current full-screen download while one is flagged and
     * forgets its name.
     */
    private void showProgressDialog() {
        mProgressDialog = UIUtils.showProgressDialog(mContext, R.string.get_picture);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mIsDownloadPic) {
                    cancleShowFullDownload();
                }
                mCurrPicName = "";
            }
        });
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            if (GlobalConfig.sIsHideInteract) {
                DialogUtils.getInstance().mHideNum--;
            }
        }
    }

    /**
     * Waits for the joint-explain reply; dismissEventProgressDialog closes it.
     */
    private void showEventProgressDialog() {
        mWaitEventDialog = UIUtils.showProgressDialog(mContext, R.string.together_wait_event);
    }

    public void dismissEventProgressDialog() {
        if (mWaitEventDialog != null && mWaitEventDialog.isShowing()) {
            mWaitEventDialog.dismiss();
            if (GlobalConfig.sIsHideInteract) {
                DialogUtils.getInstance().mHideNum--;
            }
        }
    }

    /**
     * Marks only the first row with the given name as downloaded and refreshes only when a row
     * matched.
     */
    public void onEventMainThread(DownloadPicSucc downloadPicSucc) {
        String picName = downloadPicSucc.getPicName();
        for (int i = 0; i < mLength; i++) {
            if (picName.equals(mExplainPictureList.get(i).getPicture().getPicName())) {
                mIsDownload[i] = true;
                mExplainPictureList.get(i).setDownloaded(mIsDownload[i]);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Cancels by the download path plus mCurrPicName, only while a download is flagged.
     */
    public void cancleShowFullDownload() {
        if (mIsDownloadPic ) {
            Download.getInstance(mContext).cancle(GlobalConfig.Http.sDownloadHttpPath+ mCurrPicName);
            mIsDownloadPic = false;
        }
    }

    /**
     * Cancels both the full-screen request and the current list request, but only while the shared
     * flag is set.
     */
    public void cancleDownload() {
        if (mIsDownloadPic) {
            cancleShowFullDownload();
            Download.getInstance(mContext).cancle(GlobalConfig.Http.sDownloadHttpPath+ mCurrDlPicName);
            mIsDownloadPic = false;
        }
    }

    /**
     * EventBus holds this adapter until this runs, so the owner calls it when the list goes away.
     */
    public void unRegister(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(InternalEvent internalEvent) {
    }

    // 讲解学生下线提示
    public void onEventMainThread(Offline offline) {
        // Applies only to user type 1 during an explanation; the name is compared with the pushed
        // student's name with its time suffix already stripped.
        if (GlobalConfig.sApplication.getUserType() == 1 && GlobalConfig.sIsExplanation) {
            if (offline.getName().equals(mPushScreenStuName)) {
                DialogToastUtil.showDialogToast(mContext, offline.getName() + mContext.getString(R.string.explainstu_offline));
            }
        }
    }

    //点赞
    public void onEventMainThread(ShowLikeModel showLikeModel) {
        // Gallery forwards a like tap by position, and it runs the same path as the row's like
        // button.
        showLike(showLikeModel.getPosition());
    }

    //共同讲解
    public void onEventMainThread(ExplainModel explainModel) {
        explain(explainModel.getPosition());
    }

    //多图下载
    public void onEventMainThread(DownloadModel downloadModel) {
        // The gallery provides its own ImageView; the refresh makes the list row show the new
        // download state as well.
        download(downloadModel.getPosition(), downloadModel.getImageView());
        notifyDataSetChanged();
    }

    //    多图dismiss
    public void dismissGalleryDialog() {
        // Clearing the field makes a later dismiss call a no-op until a new gallery is opened.
        if (mGalleryDialog != null && mGalleryDialog.isShowing()) {
            mGalleryDialog.dismiss();
            mGalleryDialog = null;
        }
    }
}
