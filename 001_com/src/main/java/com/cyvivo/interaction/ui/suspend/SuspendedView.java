/*
 * Floating menu panel drawn over other apps through WindowManager, kept as a lazily created
 * singleton together with a static MenuAdapter. addWindow inflates the layout, builds the window
 * parameters and attaches the view once. After that, show and hide widen or narrow the window and
 * slide the status image and the menu grid, and the image's tag records which of the two the next
 * click runs. remove detaches the window and clears the singleton, so the next getInstance builds
 * a new view and a new adapter. show and hide act only when the user type is 1.
 */
package com.cyvivo.interaction.ui.suspend;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.utils.LayoutParamsUtils;
import com.peldetro.base.utils.SharedUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.GlobalConfig;
import com.cyvivo.interaction.global.InteractionApplication;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogUtils;
import com.cyvivo.interaction.util.JLogUtils;

import java.util.List;

/**
 * 浮动窗口实例
 *
 */

public class SuspendedView extends LinearLayout {
	private static final String TAG = "SuspendedView";
	private static SuspendedView  mInstance = null;
	private Context               mContext = null;

	private WindowManager.LayoutParams          mDefualtLayoutParams = null;
	private WindowManager                       mWindowManager = null;
	private boolean                             mDownTouch = false;

	private ImageView                           mImgStatus = null;
	private GridView                            mMenuGrid = null;
	/**
	 * True from addWindow until remove; it tracks whether the view is attached, not whether the
	 * menu is expanded.
	 */
	private boolean                             isShow = false;
	private LayoutAnimationController           mController;
	private int                                 mAnimMax;
	private int                                 mShowDraw;
	private int                                 mHideDraw;
	/**
	 * A new adapter is created along with each new instance, so state set on it before a remove
	 * does not carry over to the next view.
	 */
	private static MenuAdapter                  mMenuAdapter;

	private SuspendedView() {
		super(InteractionApplication.App);
		mContext = InteractionApplication.App;
	}

	/**
	 * Builds the view and adapter on the first call, and again after remove has cleared mInstance;
	 * the view uses the application context, so it is not tied to any activity.
	 */
	public static SuspendedView getInstance() {
		if(mInstance == null) {
			synchronized (SuspendedView.class) {
				if(mInstance == null) {
					mInstance = new SuspendedView();
					mMenuAdapter = new MenuAdapter();
				}
			}
		}

		return mInstance;
	}

	/**
	 * Called from addWindow on each attach: it chooses the layout by login mode, then builds
	 * window parameters that put the panel at the right edge, vertically centred and sized to its
	 * content.
	 */
	private void init() {

		if(SharedUtils.isLocalLogin()){
			setContentView(R.layout.jony_layout_super_local);
		}else{
			setContentView(R.layout.jony_layout_super);
		}
		mController = AnimationUtils.loadLayoutAnimation(mContext, R.anim.list_layout_animation);
		mDefualtLayoutParams = new WindowManager.LayoutParams();

		LayoutParamsUtils.LayoutParams(mDefualtLayoutParams, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		mDefualtLayoutParams.format = PixelFormat.RGBA_8888;
		//此属性让WindowManager后面的界面处于可操作状态 如果没有该方法 浮框将处于阻塞状态 后面的界面无法操作
		mDefualtLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
									 | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
									 | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		//将浮框放在右侧垂直居中
		mDefualtLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		// x and y are offsets from the gravity edges, so 0 and 0 keep the panel flush right and at
		// mid-height.
		mDefualtLayoutParams.x = 0;
		mDefualtLayoutParams.y = 0;
		mDefualtLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mDefualtLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		initView();
	}

	/**
	 * Needs the layout inflated first, since it looks up menu_out and menu_grid inside it;
	 * starting with the tag false and the hide drawable means the first click runs hide.
	 */
	private void initView() {

		mShowDraw = R.drawable.jony_show;
		mHideDraw = R.drawable.jony_hide;

		mImgStatus = (ImageView) this.findViewById(R.id.menu_out);
		mMenuGrid = (GridView) this.findViewById(R.id.menu_grid);
		mMenuGrid.setAdapter(mMenuAdapter);

		mImgStatus.setImageResource(mHideDraw);
		mImgStatus.setOnClickListener(mClickListener);
		mImgStatus.setTag(false);
		mMenuGrid.setOnItemClickListener(new MenuItemFunction());
	}

	/**
	 * The tag works as a next-action switch: true runs show and false runs hide, and a null tag is
	 * treated as true. show sets it back to false in its delayed step, and hide sets it to true.
	 */
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() == null) v.setTag(true);
			if ((Boolean) v.getTag()) show();
			else hide();
		}
	};

	/**
	 * The isShow guard stops the same view being added twice, which WindowManager rejects; init
	 * has to run before addView because addView uses the parameters it builds.
	 */
	public void addWindow() {

		if(isShow) return;

		init();
		mWindowManager.addView(this, mDefualtLayoutParams);
		isShow = true;
	}

	/**
	 * Widens the window to the image width plus the grid width before anything moves, so the grid
	 * is not clipped. Example: an image 60 px wide and a grid 400 px wide give a window 460 px
	 * wide; the image first jumps 400 px right in 16 ms, then after 30 ms both views slide back to
	 * 0 over 300 ms while the grid items replay the layout animation.
	 */
	public void show() {
		if(InteractionApplication.sInstance.getUserType() == 1) {

			// hide reuses this width; it is 0 until show first runs, so an earlier hide moves
			// nothing sideways.
			mAnimMax = mMenuGrid.getWidth();
			mDefualtLayoutParams.width = mImgStatus.getWidth() + mAnimMax;
			updateLayout(mDefualtLayoutParams);
			mImgStatus.animate().setDuration(16).translationX(mAnimMax).translationY(0).start();
			mImgStatus.postDelayed(new Runnable() {
				@Override
				public void run() {
					mImgStatus.setImageResource(mHideDraw);
					mMenuGrid.animate().setDuration(300).translationX(0).translationY(0).start();
					mImgStatus.animate().setDuration(300).translationX(0).translationY(0).start();
					mMenuGrid.setLayoutAnimation(mController);
					mMenuAdapter.notifyDataSetChanged();
					mMenuGrid.scheduleLayoutAnimation();
					mImgStatus.setTag(false);
				}
			}, 30);
			showBar();
		}
	}

	public void hide() {
		// Returns early when addWindow has not yet built the views.
		if(mImgStatus == null) return;
		if(InteractionApplication.sInstance.getUserType() == 1) {

			JLogUtils.d("=============hide");

			// The image's later 16 ms animation to 0 takes over from this 300 ms slide, so the
			// image ends at the edge of the narrowed window while the grid slides out of view.
			mImgStatus.animate().setDuration(300).translationX(mAnimMax).translationY(0).start();
			mMenuGrid.animate().setDuration(300).translationX(mAnimMax).translationY(0).start();
			mDefualtLayoutParams.width = mImgStatus.getWidth();
			updateLayout(mDefualtLayoutParams);
			mImgStatus.animate().setDuration(16).translationX(0).translationY(0).start();
			mImgStatus.setImageResource(mShowDraw);
			mImgStatus.setTag(true);
		}
	}

	/**
	 * Changes only the status image, not the window; INVISIBLE keeps its space in the layout, and
	 * the null check covers calls made before addWindow.
	 */
	public void hideBar(){
		if(mImgStatus != null && mImgStatus.getVisibility() != View.INVISIBLE){
			mImgStatus.setVisibility(View.INVISIBLE);
		}
	}

	public void showBar(){
		if(mImgStatus != null && mImgStatus.getVisibility() != View.VISIBLE){
			mImgStatus.setVisibility(View.VISIBLE);
		}

	}

	public  boolean isShowing(){
		return isShow;
	}

	/**
	 * Precondition: the view must currently be attached, because removeView throws otherwise.
	 * Clearing isShow and mInstance lets a later getInstance and addWindow attach a new view.
	 */
	public void remove() {
		isShow = false;
		mWindowManager.removeView(this);
		mInstance = null;
		try {
			removeAllViews();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Clears the existing children first, so that inflating again does not stack a second copy of
	 * the layout.
	 */
	private void setContentView(int layout) {
		removeAllViews();
		inflate(mContext, layout, this);
	}

	private void updateLayout(WindowManager.LayoutParams layoutParams) {
		mWindowManager.updateViewLayout(this, layoutParams);
	}

	/**
	 * These setters only forward to the adapter, and the null check lets them be called before any
	 * instance exists.
	 */
	public void setPushingStatus(boolean status) {
		if(mMenuAdapter != null) {
			mMenuAdapter.setPushingStatus(status);
		}
	}

	public void setListenStatus(boolean status) {
		if(mMenuAdapter != null) {
			mMenuAdapter.setListenStatus(status);
		}
	}

	public void setBroadCastStatus(boolean status) {
		if(mMenuAdapter != null) {
			mMenuAdapter.setBroadCastStatus(status);
		}
	}

	public void setHideInteractionStatus(boolean status){
		if(mMenuAdapter != null) {
			mMenuAdapter.setHideInteractionStatus(status);
		}
	}

	/**
	 * Clears the global flag and the adapter state together so the two stay in step, then asks
	 * DialogUtils to restore the dialogs.
	 */
	public void resetHideBtn() {
		GlobalConfig.sIsHideInteract = false;
		setHideInteractionStatus(false);
		DialogUtils.getInstance().restoreHide(BaseApplication.getContext(),true);
	}

	/**
	 * Sets the hide state only when a showing dialog has one of the listed codes, and never clears
	 * it; resetHideBtn is the way back. The break leaves only the switch, so the loop still goes
	 * through the rest of the list.
	 */
	public void reverseHideBtn() {
		boolean needHide = false;
		List<BaseDialog> dialogList = DialogUtils.getInstance().getShowList();

		// 有这些类型的弹窗正在显示时，需要隐藏互动
		for(BaseDialog dialog : dialogList){
			switch (dialog.getCode()){
				case 2 :
				case 13 :
				case 15 :
				case 4 :
				case 5 :
					needHide = true;
					break;
			}
		}

		if(needHide){
			GlobalConfig.sIsHideInteract = true;
			setHideInteractionStatus(true);
		}
	}

	/**
	 * Unboxes the tag set in initView, so it needs addWindow to have run first.
	 */
	public boolean isShowTag() {
		return ((boolean) mImgStatus.getTag());
	}

	/**
	 * Replaces the MenuItemFunction listener installed in initView; the grid must already exist.
	 */
	public void setOnMenuItemClickListener(MenuItemFunction l){
		mMenuGrid.setOnItemClickListener(l);
	}
}
