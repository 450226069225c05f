/*
 * Shows shared student pictures in a RecyclerView. Each row loads its image with Glide and has a
 * checkbox for picking pictures to excerpt. The row count is mTotalNum, which receiveStuPic and
 * receiveStuPicList grow together with mSelectPictureList and mIsChecked, so every bound position
 * has an item and a checked flag. Ticking a row adds its item to mExplainPictureList and updates
 * the select-all box and the count label from totals held by the owning SelectPictureGroupAdapter,
 * which also opens the full-screen gallery. The instance registers with EventBus when it is built
 * and receives answer time spans, download results and gallery selections on the main thread until
 * unRegister is called.
 */
package com.cyvivo.interaction.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.gallery.model.SelectModel;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.http.Download;
import com.cyvivo.interaction.interpic.ShowPicFullScreenDialog;
import com.cyvivo.interaction.model.FileDownloadCommonModel;
import com.cyvivo.interaction.model.FunctionNotifyStuAnsrTimeSpan;
import com.cyvivo.interaction.model.FunctionNotifySubComAnsrNum;
import com.cyvivo.interaction.model.FunctionSharePicStu;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.DialogUtils;
import com.cyvivo.interaction.util.FileUtils;
import com.cyvivo.interaction.util.UIUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class SelectPictureListAdapter extends RecyclerView.Adapter<SelectPictureListAdapter.ViewHolder> {


    private Context mContext = null;
    /**
     * Backing items in arrival order, indexed by adapter position; mIsChecked runs parallel to it.
     */
    public List<FunctionSharePicStu> mSelectPictureList = new ArrayList<>();
    public List<FunctionSharePicStu> mNotifyPictureList = new ArrayList<>();
    /**
     * Items currently ticked for excerpt: setSelect adds or removes one, setSelectAll(true)
     * appends each item, and clearExplainPicList empties it.
     */
    private List<FunctionSharePicStu> mExplainPictureList = new ArrayList<>();
    public HashMap<Integer, SoftReference<Bitmap>> mSelectPicMap = new HashMap<>();
    private int mCode;
    /**
     * Chooses the row title in onBindViewHolder (94 and 95 give the picture number, 2 a
     * grab-answer round, 3 a random-answer round, 1 hides the title) and gates which events are
     * handled.
     */
    private int mType = 1;
    /**
     * Check state per position, reapplied on every bind because recycled holders keep the state of
     * the row they showed before.
     */
    private List<Boolean> mIsChecked = new ArrayList<>();

    private ShowPicFullScreenDialog mShowPicFullScreenDialog;
    private CheckBox mSelectAll = null;
    private BaseDialog mProgressDialog = null;

    private TextView mSelectNum = null;
    private TextView mTvProgress = null;
    private ProgressBar mPbProgress = null;

    /**
     * Count shown in mSelectNum; setSelect reads it from the group adapter's excerpt list, so it
     * can cover more than this group.
     */
    private int mSelectPicNum = 0;
    private int mTotalNum = 0;
    private RecyclerView mRecyclerView = null;

    private String mCurrPicName = "";
    private Bitmap mBmFullScreen = null;
    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mIsDownloadPic = false;
    /**
     * Time of the last accepted picture tap; taps within MIN_CLICK_DELAY_TIME milliseconds of it
     * are refused.
     */
    private long mLastClickTime = 0;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * True between a finger going down and going up or being cancelled on mRecyclerView.
     */
    private boolean mIsTouching = false;

    private SelectPictureGroupAdapter mGroupAdapter = null;
    private String groupId;

    /**
     * Keeps the views it updates later, installs the touch tracker, registers for EventBus events
     * and stores the default display size in pixels.
     */
    public SelectPictureListAdapter(Context context, int layoutId, int code, int type,
                                    CheckBox selectAll, TextView selectNum, TextView tvProgress, ProgressBar pbProgress,
                                    RecyclerView recyclerView, SelectPictureGroupAdapter groupAdapter, String groupId) {
        mContext = context;
        mCode = code;
        mType = type;
        mSelectAll = selectAll;
        mSelectNum = selectNum;
        mTvProgress = tvProgress;
        mPbProgress = pbProgress;
        mRecyclerView = recyclerView;
        mGroupAdapter = groupAdapter;
        this.groupId = groupId;

        if (recyclerView != null) {
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN sets and ACTION_UP or ACTION_CANCEL clears the flag read by isTouching().
                    // Returning false lets the RecyclerView still scroll and dispatch clicks.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            mIsTouching = true;
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mIsTouching = false;
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        // The guard keeps the instance from registering twice, because EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        mHeight = wm.getDefaultDisplay().getHeight();
    }


    /**
     * Swaps the tracked RecyclerView and installs the same touch tracker on it. Unlike the
     * constructor this has no null check, so the argument must be non-null.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mIsTouching = true;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mIsTouching = false;
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_select_picture_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder finalHolder, final int position) {
        // Position must be below mIsChecked's size; the receive methods keep it equal to
        // mTotalNum.
        finalHolder.mCheckBox.setChecked(mIsChecked.get(position).booleanValue());
        finalHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so isChecked is the new state; position
                // is captured from this bind.
                boolean isChecked = ((CheckBox) v).isChecked();
                setSelect(isChecked, position);
            }
        });
        finalHolder.mRlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box and runs its listener, so a tap on the title acts
                // the same as a tap on the checkbox.
                finalHolder.mCheckBox.performClick();
            }
        });

        String bitmapStr = mSelectPictureList.get(position).getPicture().getBitmapString();
        String url = GlobalConfig.Http.sDownloadHttpPath + bitmapStr;
        Glide.with(mContext).load(url).into(finalHolder.mIvSelectPicture);

        finalHolder.mIvSelectPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: last accepted tap at 5000 ms, this one at 5600 ms, 600 < 1000, so a
                // toast shows and mLastClickTime stays 5000.
                long nowTime = Calendar.getInstance().getTimeInMillis();
                if (nowTime - mLastClickTime < MIN_CLICK_DELAY_TIME) {
                    DialogToastUtil.showDialogToast(mContext, R.string.do_not_click_fast);
                    return;
                }

                mLastClickTime = nowTime;

                String savePath = FileUtils.getDownloadDir();

                String fileName = mSelectPictureList.get(position)
                        .getPicture().getPicName();

                // The gallery is opened by the group adapter from this list's local position and
                // groupId.
                showFullScreenDialog(position);
            }
        });

        String fromStu = "";
        if (mType == 1 || mType == 2 || mType == 3) {
            fromStu = mSelectPictureList.get(position).getName();
        } else {
            fromStu = mSelectPictureList.get(position).getName();
        }

        // The picture id becomes the number in the title, so id 3 with mType 2 gives "第3轮抢答"
        // (round 3 of grab-answer).
        int totalNum = mSelectPictureList.get(position).getPicture().getPicture_id();
        String title = "";
        if (mType == 94) {
            title = "第" + totalNum + "张图片";
        } else if (mType == 95) {
            title = "第" + totalNum + "张图片";
        } else if (mType == 1) {
            finalHolder.mTvPictureName.setVisibility(View.GONE);
        } else if (mType == 2) {
            title = "第" + totalNum + "轮抢答";
        } else if (mType == 3) {
            title = "第" + totalNum + "轮随机答";
        }
        finalHolder.mTvPictureName.setText(title);
        finalHolder.mTvFromStu.setText(fromStu);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCheckBox = null;
        ImageView mIvSelectPicture = null;
        TextView mTvPictureName = null;
        TextView mTvFromStu = null;
        ImageView mIvCrown = null;
        RelativeLayout mRlTitle = null;

        public ViewHolder(View itemView) {
            super(itemView);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.check_box);
            mIvSelectPicture = (ImageView) itemView.findViewById(R.id.select_picture);
            mTvPictureName = (TextView) itemView.findViewById(R.id.picture_name);
            mTvFromStu = (TextView) itemView.findViewById(R.id.from_stu);
            mIvCrown = (ImageView) itemView.findViewById(R.id.iv_crown_select_stu);
            mRlTitle = (RelativeLayout) itemView.findViewById(R.id.rl_title);
        }
    }

    /**
     * Counts mTotalNum rather than the list size; the receive methods raise both by the same
     * amount.
     */
    @Override
    public int getItemCount() {
        return mTotalNum;
    }

    public List<FunctionSharePicStu> getExplainPictureList() {
        return mExplainPictureList;
    }

    /**
     * Sets every flag and item state at once and rebinds all rows. Clearing leaves
     * mExplainPictureList as it is; clearExplainPicList empties it.
     */
    public void setSelectAll(boolean isAll) {
        if (isAll) {
            for (int i = 0; i < mTotalNum; i++) {
                mIsChecked.set(i, true);
                mSelectPictureList.get(i).setSelected(true);
                mExplainPictureList.add(mSelectPictureList.get(i));
            }
            mSelectPicNum = mTotalNum;
        } else {
            for (int i = 0; i < mTotalNum; i++) {
                mIsChecked.set(i, false);
                mSelectPictureList.get(i).setSelected(false);
            }
            mSelectPicNum = 0;
        }

        notifyDataSetChanged();
    }

    /**
     * 选择一张图片摘录
     *
     * @param isChecked
     */
    private void setSelect(boolean isChecked, int position) {
        if (isChecked) {
            mSelectPictureList.get(position).setSelected(true);
            mExplainPictureList.add(mSelectPictureList.get(position));
            mSelectPicNum = mGroupAdapter.getExplainPictureList().size();
            mIsChecked.set(position, true);
            if (mGroupAdapter.getTotalNum() == mSelectPicNum) {
                mSelectAll.setChecked(true);
            }
        } else {
            mSelectPictureList.get(position).setSelected(false);
            mExplainPictureList.remove(mSelectPictureList.get(position));
            mSelectPicNum = mGroupAdapter.getExplainPictureList().size();
            mIsChecked.set(position, false);
            if (mGroupAdapter.getTotalNum() == mSelectPicNum + 1) {
                mSelectAll.setChecked(false);
            }
        }

        // Codes 4 and 15 count answers ("已选择N个答题"); other codes count pictures.
        if (mCode == 4 || mCode == 15) {
            mSelectNum.setText("已选择" + mSelectPicNum + "个答题");
        } else {
            mSelectNum.setText("已选择" + mSelectPicNum + "张图片");
        }
    }

    /**
     * 清空摘录图片列表
     */
    public void clearExplainPicList() {
        mExplainPictureList.clear();
    }

    /**
     * Adds one unticked picture, so select-all is cleared. It then updates the progress views and
     * posts the new total as FunctionNotifySubComAnsrNum.
     */
    public void receiveStuPic(FunctionSharePicStu picStu) {
        mSelectAll.setChecked(false);
        mIsChecked.add(false);
        mSelectPictureList.add(picStu);
        mTotalNum++;
        setTvProgress(mTotalNum);

        EventBus.getDefault().post(new FunctionNotifySubComAnsrNum(mTotalNum));
        notifyDataSetChanged();
    }

    /**
     * Bulk form of receiveStuPic; it neither updates the progress views nor posts the answer
     * count.
     */
    public void receiveStuPicList(List<FunctionSharePicStu> picList) {
        mSelectAll.setChecked(false);
        for (int i = 0; i < picList.size(); i++) {
            mIsChecked.add(false);
        }

        mSelectPictureList.addAll(picList);
        mTotalNum+=picList.size();

        notifyDataSetChanged();
    }

    /**
     * Negative counts are ignored; the text pairs num with the size of the class student list.
     */
    public void setTvProgress(int num) {
        if (num >= 0) {
            int totalNum = GlobalConfig.sApplication.getClassStuList().size();
            mTvProgress.setText(mContext.getString(R.string.answer_progress, num, totalNum));
            mPbProgress.setProgress(num);
        }
    }

    public int getTotalNum() {
        return mTotalNum;
    }

    public int getSelectedNum() {
        return mSelectPicNum;
    }

    /**
     * Type 1 only. Items whose name equals the student name get "  <time>s" appended: name "S"
     * with 2.5 becomes "S  2.5s". A later event for the same student no longer matches, because
     * the name has changed.
     */
    public void onEventMainThread(FunctionNotifyStuAnsrTimeSpan ansrTimeSpan) {
        if (mType == 1) {

            String stuName = ansrTimeSpan.getStudentName();
            //响应时间
            double time = ansrTimeSpan.getResponseTime();

            for (int i = 0; i < mSelectPictureList.size(); i++) {
                if (mSelectPictureList.get(i).getName().equals(ansrTimeSpan.getStudentName())) {
                    mSelectPictureList.get(i).setName(stuName + "  " + time + "s");
                }
            }

            notifyDataSetChanged();
            // The gallery is refreshed too, so it shows the new names.
            mGroupAdapter.galleryNotify();
        }
    }

    /**
     * Types 2 and 3 ignore downloads. Success with code 102 clears mIsDownloadPic, and when the
     * file is the current picture it dismisses the progress dialog. A success with any other code
     * does nothing; a failure dismisses the dialog and shows an error toast.
     */
    public void onEventMainThread(FileDownloadCommonModel download) {
        if (mType == 2 || mType == 3) {
            return;
        }

        if (download.isDownloadSucceed()) {
            if (download.getCode() == 102) {
                mIsDownloadPic = false;

                if (mCurrPicName.equals(download.getFileName())) {
                    String fullPath = FileUtils.getDownloadDir() + download.getFileName();
                    boolean isHideInteract = GlobalConfig.sIsHideInteract;

                    dismissProgressDialog();

                    return;
                }
            }
        } else {
            dismissProgressDialog();
            //下载失败
            DialogToastUtil.showDialogToast(mContext, mContext
                    .getString(R.string.pic_download_error));
        }
    }

    /**
     * The event position is global across groups. The group adapter maps it to a group id and to a
     * position inside that group, and only the matching group applies the selection.
     */
    public void onEventMainThread(SelectModel gallerySelectPicture) {
        if (groupId.equals(mGroupAdapter.getGroupIdByIndex(gallerySelectPicture.getPosition()))) {
            setSelect(gallerySelectPicture.isSelected(), mGroupAdapter
                    .getItemPositionByGlobal(gallerySelectPicture
                            .getPosition(), groupId));
            notifyDataSetChanged();
        }
    }

    public List<FunctionSharePicStu> getSelectPictureList() {
        return mSelectPictureList;
    }

    /**
     * 显示全屏弹窗
     */
    private void showFullScreenDialog(int position) {
        mGroupAdapter.galleryShow(position, groupId);
    }

    /**
     * The hide counter is decremented only when the dialog was actually showing, so repeated calls
     * do not decrement it twice.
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
     * Dismissing cancels the pending download and clears mCurrPicName, so a late download event
     * for that name no longer matches.
     */
    private void showProgressDialog() {
        mProgressDialog = UIUtils.showProgressDialog(mContext, R.string.get_picture);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancleDownload();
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
     * The cancel URL is built the same way as a picture URL, the download base path plus the
     * picture name; it runs only while a download is flagged.
     */
    public void cancleDownload() {
        if (mIsDownloadPic) {
            Download d = Download.getInstance(mContext);
            d.cancle(GlobalConfig.Http.sDownloadHttpPath + mCurrPicName);
            mIsDownloadPic = false;
        }

    }

    public void unRegister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void dismissGalleryDialog(){
        mGroupAdapter.galleryRelease();
    }

    /**
     * Read by callers to tell whether the user is in the middle of a touch on the list.
     */
    public boolean isTouching() {
        return mIsTouching;
    }
}
