/*
 * Shows the chosen pictures as a list with one extra "add" cell at the end, and keeps that list in
 * step with EventBus events. Tapping the add cell opens TchrAddPictureActivity and hides the list
 * dialog. An AddPictureModelsWithState event then reshows the dialog and appends the new bitmaps.
 * Tapping a picture opens a GalleryDialog over the same list, and its DeleteModel events remove
 * entries here. The static sLength counts pictures against a limit of 5, and the EventBus
 * registration made in the constructor lasts until unRegister is called.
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
import com.cyvivo.interaction.interpic.ShowPictureListDialog;
import com.cyvivo.interaction.interpic.TchrAddPictureActivity;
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

public class ShowPictureListAdapter extends ArrayAdapter< PictureBitmap >
{
	private Context mContext;
	private LayoutInflater mLayoutInflater = null;
	private List< PictureBitmap > mSharePictureList = new ArrayList<>();
	private BaseDialog mProgressDialog = null;
	private GalleryDialog mGalleryDialog;
	private Bitmap mBmFullScreen = null;
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Picture count, raised once per added picture and lowered once per delete. It is compared
	 * with 5 to block adding and to hide the add cell. Being static, it is shared by every
	 * instance.
	 */
	public static int sLength;
	/**
	 * Shared by the add-cell and picture click handlers, so a tap on either within 1000 ms of the
	 * last accepted tap only shows the "do not click fast" toast.
	 */
	private long mLastClickTime = 0;
	// 防止快速点击
	private static final int MIN_CLICK_DELAY_TIME = 1000;
	private ShowPictureListDialog mShowPictureListDialog;

	@Override
	public int getCount() {
		// One row more than the list holds, for the add cell: 3 pictures give 4 rows, and a null
		// list gives 1 row.
		return mSharePictureList != null ? mSharePictureList.size() + 1 : 1;
	}

	/**
	 * Registers with EventBus so both onEventMainThread methods receive events; unRegister must be
	 * called when the adapter is dropped.
	 */
	public ShowPictureListAdapter(Context context, int textViewResourceId, List< PictureBitmap > allPath,
			ShowPictureListDialog ShowPictureListDialog)
	{
		super(context, textViewResourceId, allPath);
		mContext = context;
		mSharePictureList = allPath;
		mShowPictureListDialog = ShowPictureListDialog;
		mLayoutInflater = LayoutInflater.from(context);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWidth = wm.getDefaultDisplay().getWidth();
		mHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	// 每个convert view都会调用此方法，获得当前所需要的view样式
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = mLayoutInflater.inflate(R.layout.item_show_picture_list, parent, false);
		final ViewHolder vh = new ViewHolder();
		vh.ivSharePicture = (ImageView) convertView.findViewById(R.id.share_picture);
		vh.tvDeletePicture = (TextView) convertView.findViewById(R.id.delete_picture);
		vh.tvPictureName = (TextView) convertView.findViewById(R.id.picture_name);
		vh.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
		vh.rl_delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete_pic);
		// The position equal to the list size is the add cell; once 5 pictures are counted, its
		// frame is made invisible.
		if (mSharePictureList == null || position >= mSharePictureList.size()) {
			if (sLength == 5) {
				vh.rl.setVisibility(View.INVISIBLE);
			}
			vh.rl_delete.setVisibility(View.INVISIBLE);
			vh.tvDeletePicture.setVisibility(View.INVISIBLE);
			vh.tvPictureName.setVisibility(View.INVISIBLE);
			vh.rl.setBackgroundResource(R.drawable.iv_add_picture);
			vh.ivSharePicture.setImageBitmap(null);
			// 点击了“添加图片”按钮
			vh.ivSharePicture.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					long now = Calendar.getInstance().getTimeInMillis();
					if (now - mLastClickTime < MIN_CLICK_DELAY_TIME) {
						DialogToastUtil.showDialogToast(mContext, R.string.do_not_click_fast);
					} else {
						mLastClickTime = now;
						// Adding is allowed only below 5 pictures; the list dialog hidden here is
						// shown again by the next AddPictureModelsWithState event.
						if (sLength < 5) {
							startSelectPictureModeDialog();
							mShowPictureListDialog.hide();
						} else {
							String text = mContext.getResources().getString(R.string.selectpicListAdaper_maxsend) + "5"
									+ mContext.getResources().getString(R.string.selectpicListAdaper_pics);
							DialogToastUtil dialogToastUtil = new DialogToastUtil();
							dialogToastUtil.showDialogToast(mContext, text);
						}
					}
				}
			});
		} else {
			vh.rl_delete.setVisibility(View.VISIBLE);
			vh.tvDeletePicture.setVisibility(View.VISIBLE);
			vh.tvPictureName.setVisibility(View.VISIBLE);
			vh.rl.setBackgroundResource(R.drawable.bg_share_picture_frame);
			// The id is rewritten from the position each time the row is drawn, so names renumber
			// after a delete: removing the 2nd of 3 pictures makes the old 3rd show as picture 2.
			mSharePictureList.get(position).setPicture_id(position + 1);
			final Bitmap bitmap = mSharePictureList.get(position).getBitmap();
			// 点击了“删除图片”按钮
			vh.tvDeletePicture.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) {
					// Removes the item by object; sLength is lowered alongside so the limit check
					// stays in step with the list.
					mSharePictureList.remove(mSharePictureList.get(position));
					sLength--;
					notifyDataSetChanged();
				}
			});
			String name = "第" + mSharePictureList.get(position).getPicture_id() + "张图片";
			vh.tvPictureName.setText(name);
			vh.ivSharePicture.setImageBitmap(bitmap);
			vh.ivSharePicture.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) {
					long now = Calendar.getInstance().getTimeInMillis();
					if (now - mLastClickTime < MIN_CLICK_DELAY_TIME) {
						DialogToastUtil.showDialogToast(mContext, R.string.do_not_click_fast);
					} else {
						mLastClickTime = now;
						String picPath = Environment.getExternalStorageDirectory()
								+ "/cyvivo/InterAss/temp/"
								+ mSharePictureList.get(position).getPicName();
						// The progress dialog shown here is dismissed inside showFullScreenDialog
						// once the gallery is visible.
						showProgressDialog();
						showFullScreenDialog(position);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * 打开选择拍照方式的对话框
	 */
	private void startSelectPictureModeDialog() {
		Intent intent = new Intent(mContext, TchrAddPictureActivity.class);
		intent.putExtra("flag", 2);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that may not be an
		// Activity; any failure in send is only printed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			PendingIntent.getActivity(mContext, 0, intent, 0).send();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示大图对话框
	 * 
	 * @param position
	 */
	private void showFullScreenDialog(int position) {
		// The gallery gets this same list, so positions carried by its DeleteModel events index
		// the list this adapter shows.
		mGalleryDialog = new GalleryDialog(mContext, mSharePictureList, position, 1);
		mGalleryDialog.show();
		dismissProgressDialog();
	}

	/**
	 * 点击图片以后，展示动画，提示正在读取图片事件
	 */
	private void showProgressDialog() {
		mProgressDialog = UIUtils.showProgressDialog(mContext, R.string.get_picture);
	}

	/**
	 * 结束提示正在读取图片事件
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	/**
	 * 添加图片事件
	 * 
	 * @param addPictureModelsWithState
	 */
	public void onEventMainThread(AddPictureModelsWithState addPictureModelsWithState)
	{
		// State -876 only reshows the list dialog. State -987 leaves it hidden and changes
		// nothing. Any other state reshows it and appends each model as a PictureBitmap, counting
		// each one in sLength.
		if (addPictureModelsWithState.getState() == -876) {
			mShowPictureListDialog.show(true);
		} else if (addPictureModelsWithState.getState() == -987) {
			return;
		} else {
			mShowPictureListDialog.show(true);
			for (AddPictureModel addPictureModel : addPictureModelsWithState.getAddPictureModels()) {
				mSharePictureList.add(new PictureBitmap(addPictureModel.getBitmap(), addPictureModel.getPicName()));
				sLength++;
			}
			notifyDataSetChanged();
		}
	}

	public void unRegister() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void do_finish() {
		dismissGalleryDialog();
		return;
	}

	// 删除图片事件
	public void onEventMainThread(DeleteModel deletePicture) {
		// The event's position indexes the current list; when the last picture is removed the
		// gallery closes too, though mGalleryDialog keeps its reference.
		mSharePictureList.remove(mSharePictureList.get(deletePicture.getPosition()));
		sLength--;
		notifyDataSetChanged();
		if (mSharePictureList.size() == 0) {
			if (mGalleryDialog != null && mGalleryDialog.isShowing()) {
				mGalleryDialog.dismiss();
			}
		}
	}

	/**
	 * 关闭大图对话框
	 */
	public void dismissGalleryDialog() {
		// Clearing the field after dismissing lets a later call, such as from do_finish, skip it.
		if (mGalleryDialog != null && mGalleryDialog.isShowing()) {
			mGalleryDialog.dismiss();
			mGalleryDialog = null;
		}
	}

	/**
	 * Holds the row's views looked up in getView so the binding code can reach them by name.
	 */
	private static class ViewHolder {
		ImageView ivSharePicture;
		RelativeLayout rl, rl_delete;
		TextView tvDeletePicture;
		TextView tvPictureName;
	}
}
