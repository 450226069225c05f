/*
 * Shows the pictures a user has picked for collection as rows, plus one trailing "add" tile, and
 * keeps that list in step with EventBus messages. Tapping a picture opens a GalleryDialog over the
 * shared list. Tapping the add tile hides the owning CollectPictureListDialog and starts
 * StuAddPictureActivity; an AddPictureModelsWithState event later re-shows the dialog and appends
 * the chosen pictures. The static sLength counts pictures across every instance and caps additions
 * at 3. Call do_finish when done, so the bus registration is dropped and the count restarts at
 * zero.
 */
package com.cyvivo.interaction.adapter;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.gallery.GalleryDialog;
import com.cyvivo.interaction.gallery.model.DeleteModel;
import com.cyvivo.interaction.interpic.CollectPictureListDialog;
import com.cyvivo.interaction.interpic.ShowPicFullScreenDialog;
import com.cyvivo.interaction.interpic.StuAddPictureActivity;
import com.cyvivo.interaction.model.AddPictureModel;
import com.cyvivo.interaction.model.AddPictureModelsWithState;
import com.cyvivo.interaction.model.PictureBitmap;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogToastUtil;
import com.cyvivo.interaction.util.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 收藏图片时图片列表Adapter
 */
public class CollectPictureListAdapter extends ArrayAdapter<PictureBitmap> {

    private Context mContext;
    private LayoutInflater mLayoutInflater = null;

    /**
     * Holds the list passed to the constructor, so additions and removals here act on the caller's
     * list and on what the base adapter sees.
     */
    private List<PictureBitmap> mSharePictureList = new ArrayList<>(); // 分享图片列表
    private BaseDialog mProgressDialog = null; // 进度条弹窗
    private ShowPicFullScreenDialog mShowPicFullScreenDialog; // 全屏显示的dialog
    private Bitmap mBmFullScreen = null; // 需要全屏显示的图片

    private int mWidth = 0, mHeight = 0;

    private CollectPictureListDialog mCollectPictureListDialog;
    /**
     * Static, so every adapter instance shares it. It rises with each added picture, falls with
     * each deletion and decides whether the add tile still accepts taps.
     */
    public static int sLength = 0; // 增加图片的数量
    private GalleryDialog mGalleryDialog;
    /** 快速点击 */
    private long mLastClickTime = 0;
    /**
     * Minimum gap in milliseconds between two accepted taps; the single mLastClickTime is shared
     * by picture taps and add-tile taps.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    public CollectPictureListAdapter(Context context, int textViewResourceId, List<PictureBitmap> objects, CollectPictureListDialog collectPictureListDialog) {
        super(context, textViewResourceId, objects);
        mContext = context;
        mSharePictureList = objects;
        mCollectPictureListDialog = collectPictureListDialog;

        mLayoutInflater = LayoutInflater.from(context);
        // Registering lets the onEventMainThread handlers below receive add and delete messages;
        // the check stops the same adapter being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The screen size is read once here and kept in mWidth and mHeight.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
        mHeight = wm.getDefaultDisplay().getHeight();
    }

    @Override
    public int getCount() {
        if (mSharePictureList != null) {
            // One row beyond the pictures is the add tile, so 2 pictures give 3 rows and an empty
            // or null list gives 1.
            return mSharePictureList.size() + 1;
        }
        return 1;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call instead of reusing convertView, so no listener or
        // visibility from an earlier row carries over.
        convertView = mLayoutInflater.inflate(R.layout.item_show_picture_list, parent, false);

        ViewHolder viewHolder = new ViewHolder();

        viewHolder.ivSharePicture = (ImageView) convertView.findViewById(R.id.share_picture);
        viewHolder.tvDeletePicture = (TextView) convertView.findViewById(R.id.delete_picture);
        viewHolder.tvPictureName = (TextView) convertView.findViewById(R.id.picture_name);
        viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
        viewHolder.rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete_pic);
        // Positions below the list size are pictures; the last position, equal to the size, falls
        // to the add-tile branch.
        if (mSharePictureList != null && position < mSharePictureList.size()) {
            viewHolder.rl_delete.setVisibility(View.VISIBLE);
            viewHolder.tvDeletePicture.setVisibility(View.VISIBLE);
            viewHolder.tvPictureName.setVisibility(View.VISIBLE);
            viewHolder.rl.setBackgroundResource(R.drawable.bg_share_picture_frame);
            // Ids are renumbered from the position on each bind. After deleting the first of three
            // pictures, the former second one is bound at position 0 and becomes "第1张图片".
            mSharePictureList.get(position).setPicture_id(position + 1);
            Bitmap bitmap = mSharePictureList.get(position).getBitmap();
            viewHolder.tvDeletePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal goes through the shared list, then the count drops and
                    // notifyDataSetChanged re-binds every row, so the numbering closes the gap.
                    mSharePictureList.remove(mSharePictureList.get(position));
                    sLength--;
                    notifyDataSetChanged();
                }
            });
            String pic_name = "第" + mSharePictureList.get(position).getPicture_id() + "张图片";
            viewHolder.tvPictureName.setText(pic_name);

            viewHolder.ivSharePicture.setImageBitmap(bitmap);
            final int index = position;
            viewHolder.ivSharePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // A tap too soon after the last accepted one is refused without moving
                    // mLastClickTime. With a tap accepted at 5000 ms, one at 5600 ms gives 600 and
                    // is refused, and one at 6100 ms gives 1100 and is accepted.
                    if (currentTime - mLastClickTime < MIN_CLICK_DELAY_TIME) {
                        DialogToastUtil.showDialogToast(mContext, R.string.do_not_click_fast);
                    } else {
                        mLastClickTime = currentTime;
                        String path = Environment.getExternalStorageDirectory() + "/cyvivo/InterAss/temp/" + mSharePictureList.get(index).getPicName();

                        // The progress dialog is shown here and dismissed at the end of
                        // showFullScreenDialog, once the gallery is up.
                        showProgressDialog();
                        showFullScreenDialog(index);

                    }
                }
            });
        } else {
            // With 3 pictures already added the add tile is hidden; INVISIBLE keeps its slot in
            // the layout.
            if (sLength == 3) {
                viewHolder.rl.setVisibility(View.INVISIBLE);
            }

            viewHolder.rl_delete.setVisibility(View.INVISIBLE);
            viewHolder.tvDeletePicture.setVisibility(View.INVISIBLE);
            viewHolder.tvPictureName.setVisibility(View.INVISIBLE);
            viewHolder.rl.setBackgroundResource(R.drawable.iv_add_picture);
            // Clearing the bitmap and hiding the delete and name controls leaves this row showing
            // only the add-picture background.
            viewHolder.ivSharePicture.setImageBitmap(null);
            viewHolder.ivSharePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - mLastClickTime < MIN_CLICK_DELAY_TIME) {
                        DialogToastUtil.showDialogToast(mContext, R.string.do_not_click_fast);
                    } else {
                        mLastClickTime = currentTime;

                        // The limit is checked again at tap time because sLength may have changed
                        // since the row was bound. Under 3, the picker opens and this dialog hides
                        // until the add event shows it again.
                        if (sLength < 3) {
                            startSelectPictureModeDialog();
                            mCollectPictureListDialog.hide();
                        } else {
                            // Builds the limit message from two string resources with the maximum,
                            // 3, placed between them.
                            String content = mContext.getResources()
                                    .getString(R.string.selectpicListAdaper_maxsend)
                                    + "3"
                                    + mContext.getResources()
                                    .getString(R.string.selectpicListAdaper_pics);
                            DialogToastUtil dialogToastUtil = new DialogToastUtil();
                            dialogToastUtil.showDialogToast(mContext,
                                    content);
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * 打开选择图片模式的Dialog
     */
    private void startSelectPictureModeDialog() {
        // The "flag" extra of 2 is handed to StuAddPictureActivity as is. NEW_TASK lets the start
        // succeed when mContext is not an Activity, and CLEAR_TOP brings a running instance of
        // that activity forward instead of stacking another.
        Intent intent = new Intent(mContext, StuAddPictureActivity.class);
        intent.putExtra("flag",2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // A failure to send the PendingIntent is only printed. The caller still hides the
            // dialog afterwards, so no picker opens and the dialog stays hidden.
            PendingIntent.getActivity(mContext, 0, intent, 0).send();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 在全屏状态下显示图片
     *
     * @param position 图片所在位置
     */
    private void showFullScreenDialog(int position) {
        // The gallery receives the list itself and the tapped index; mode value 1 is passed as
        // given.
        mGalleryDialog = new GalleryDialog(mContext, mSharePictureList, position, 1);
        mGalleryDialog.show();
        dismissProgressDialog();
    }

    private void showProgressDialog() {
        mProgressDialog = UIUtils.showProgressDialog(mContext, R.string.get_picture);
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 收到添加图片消息
     *
     * @param addPictureModelsWithState 从图库选择图片的模式
     */
    public void onEventMainThread(AddPictureModelsWithState addPictureModelsWithState) {
        // State -876 only re-shows the dialog and -987 changes nothing. Any other state re-shows
        // it and appends every returned picture, adding one to sLength for each.
        if (addPictureModelsWithState.getState() == -876) {
            mCollectPictureListDialog.show();
        } else if (addPictureModelsWithState.getState() == -987) {

        } else {
            mCollectPictureListDialog.show();
            for (AddPictureModel addPictureModel : addPictureModelsWithState.getAddPictureModels()) {
                mSharePictureList.add(new PictureBitmap(addPictureModel.getBitmap(), addPictureModel.getPicName()));
                sLength++;
            }
            // A single refresh after the loop re-binds all rows, which renumbers the picture ids
            // and hides the add tile once sLength reaches 3.
            notifyDataSetChanged();
        }

    }


    public void dismissShowFullScreenDialog() {
        if (mShowPicFullScreenDialog != null && mShowPicFullScreenDialog.isShowing()) {
            mShowPicFullScreenDialog.dismiss();
        }
    }

    public void unRegister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Teardown step: afterwards no bus messages reach this adapter, the shared counter restarts at
     * zero for the next adapter, and any open dialog is closed.
     */
    public void do_finish(){
        unRegister();
        sLength = 0;
        dismissProgressDialog();
        dismissShowFullScreenDialog();
        dismissGalleryDialog();
    }

    private static class ViewHolder {
        ImageView ivSharePicture;
        TextView tvDeletePicture;
        TextView tvPictureName;
        RelativeLayout rl;
        RelativeLayout rl_delete;
    }


    public void onEventMainThread(DeleteModel deletePicture) {
        // The position in the message indexes the current list directly, so it must be in range or
        // get throws.
        mSharePictureList.remove(mSharePictureList.get(deletePicture.getPosition()));
        sLength--;
        notifyDataSetChanged();

        // When the last picture is gone the gallery has nothing to show, so it is closed.
        if (mSharePictureList.size() == 0) {
            if (mGalleryDialog != null && mGalleryDialog.isShowing()) {
                mGalleryDialog.dismiss();
            }
        }
    }

    /**
     * The field is cleared only when the dialog was showing; a dialog that was already closed
     * stays referenced.
     */
    public void dismissGalleryDialog() {
        if (mGalleryDialog != null && mGalleryDialog.isShowing()) {
            mGalleryDialog.dismiss();
            mGalleryDialog = null;
        }
    }
}
