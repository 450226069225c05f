/*
 * Floating menu ball for students, shown as a system overlay window pinned to the right edge and
 * vertically centred. One shared instance is created lazily, and its layout, window parameters and
 * menu adapter are built only when addWindow attaches it. remove() detaches it and clears the
 * instance. A status button toggles between a collapsed state, where the window is only as wide as
 * the button, and an expanded state, where the menu list slides in beside it. onStartClass and
 * onClassIsOver swap the menu contents, height and background and record whether a class is
 * running.
 */
package com.cyvivo.interaction.ui.suspend;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.peldetro.base.app.BaseApplication;
import com.peldetro.base.utils.LayoutParamsUtils;
import com.cyvivo.interaction.R;

public class StuSuspendedView extends LinearLayout{
    private static final String TAG = "SuspendedView";
    private static StuSuspendedView mInstance = null;
    private Context mContext = null;
    private WindowManager.LayoutParams mDefualtLayoutParams = null;
    private WindowManager mWindowManager = null;

    private boolean mDownTouch = false;
    private ImageView mImgStatus = null;
    private ListView mMenuList = null;
    private StuMenuAdapter mStuMenuAdapter = null;

    private int mShowDraw;
    private int mHideDraw;
    private boolean isShow = false;
    private boolean isInClass = false;

    private LayoutAnimationController mController;

    private int mAnimMax;

    /**
     * Uses the application context so the view is not tied to any activity. Nothing is inflated
     * here.
     */
    private StuSuspendedView() {
        super(BaseApplication.getContext());
        mContext = BaseApplication.getContext();
    }

    /**
     * Double-checked lazy creation. After remove() clears mInstance, the next call builds a
     * brand-new view.
     */
    public static StuSuspendedView getInstance() {
        if (mInstance == null) {
            synchronized (StuSuspendedView.class) {
                if (mInstance == null) {
                    mInstance = new StuSuspendedView();
                }
            }
        }
        return mInstance;
    }

    private void init() {
        setContentView(R.layout.jony_layout_super_stu);
        mController = AnimationUtils.loadLayoutAnimation(mContext, R.anim.jony_layout_animation);

        mDefualtLayoutParams = new WindowManager.LayoutParams();
        LayoutParamsUtils.LayoutParams(mDefualtLayoutParams, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        mDefualtLayoutParams.format = PixelFormat.RGBA_8888;
        mDefualtLayoutParams.flags = 40 | 128;
        mDefualtLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        mDefualtLayoutParams.x = 0;
        mDefualtLayoutParams.y = 0;
        // Width and height start at -2; showStu and hideStu later overwrite the width with pixel
        // sizes.
        mDefualtLayoutParams.width = -2;
        mDefualtLayoutParams.height = -2;

        mWindowManager = (WindowManager) mContext.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        initStuView();
    }

    private void initStuView() {
        mShowDraw = R.drawable.jony_show;
        mHideDraw = R.drawable.jony_hide;

        mImgStatus = (ImageView) findViewById(R.id.menu_out);
        mMenuList = (ListView) findViewById(R.id.menu_list);
        mStuMenuAdapter = new StuMenuAdapter();
        mMenuList.setAdapter(mStuMenuAdapter);

        // The button starts with the hide image and tag false, which is the expanded state, so the
        // first click collapses the ball.
        mImgStatus.setImageResource(mHideDraw);

        mImgStatus.setOnClickListener(mClickListener);
        mImgStatus.setTag(false);

        // Default listener until the service replaces it through setOnMenuItemClickListener.
        mMenuList.setOnItemClickListener(new MenuItemFunction());
    }

    /**
     * Guarded by isShow so a second call does not add the view twice. Each call that passes the
     * guard re-inflates the layout and creates a new adapter, which drops any earlier menu
     * listener.
     */
    public void addWindow() {
        if (!isShow) {
            init();
            mWindowManager.addView(this, mDefualtLayoutParams);
            isShow = true;
        }
    }

    /**
     * The tag holds the next action. True means the ball is collapsed and a click expands it;
     * false means it is expanded and a click collapses it. A missing tag counts as true.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() == null) {
                view.setTag(true);
            }

            if ((boolean) view.getTag()) {
                showStu();
            } else {
                hideStu();
            }
        }
    };

    /**
     * Widens the window to list width plus button width, so a 200 px list and a 60 px button give
     * 260 px, and shifts the button by the list width at once. After 30 ms, both views slide back
     * to offset 0 over 300 ms and the list's layout animation replays. mAnimMax keeps the list
     * width for hideStu.
     */
    public void showStu() {
        mAnimMax = mMenuList.getWidth();
        mDefualtLayoutParams.width = mAnimMax + mImgStatus.getWidth();
        updateLayout(mDefualtLayoutParams);
        mImgStatus.animate().setDuration(16).translationX(mAnimMax).translationY(0).start();
        mImgStatus.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImgStatus.setImageResource(mHideDraw);
                mMenuList.animate().setDuration(300).translationX(0).translationY(0).start();
                mImgStatus.animate().setDuration(300).translationX(0).translationY(0).start();
                mMenuList.setLayoutAnimation(mController);
                mStuMenuAdapter.notifyDataSetChanged();
                mMenuList.scheduleLayoutAnimation();
                mImgStatus.setTag(false);
            }
        }, 30L);
    }

    /**
     * Returns early before addWindow has inflated the view. Otherwise both views start sliding
     * right by mAnimMax, the window shrinks to the button's width and the button snaps back to
     * offset 0. Before any showStu has run, mAnimMax is 0, so nothing slides.
     */
    public void hideStu() {
        if(mImgStatus == null){
            return;
        }
        mImgStatus.animate().setDuration(300).translationX(mAnimMax).translationY(0).start();
        mMenuList.animate().setDuration(300).translationX(mAnimMax).translationY(0).start();

        mDefualtLayoutParams.width = mImgStatus.getWidth();
        updateLayout(mDefualtLayoutParams);
        mImgStatus.animate().setDuration(16).translationX(0).translationY(0).start();
        mImgStatus.setImageResource(mShowDraw);
        mImgStatus.setTag(true);
    }

    public boolean isShowing() {
        return isShow;
    }

    /**
     * Detaches from the window manager before clearing the children. The instance is dropped so
     * that getInstance starts over.
     */
    public void remove() {
        isShow = false;
        mWindowManager.removeView(this);
        mInstance = null;
        try {
            removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing first keeps repeated inflation from stacking a second copy of the layout.
     */
    private void setContentView(int layout) {
        removeAllViews();
        inflate(mContext, layout, this);
    }

    private void updateLayout(WindowManager.LayoutParams params) {
        mWindowManager.updateViewLayout(this, params);
    }

    /**
     * Reads the same tag as the click listener, which is true while collapsed. The tag exists only
     * after addWindow.
     */
    public boolean isShowTag() {
        return (boolean) mImgStatus.getTag();
    }

    /**
     * Requires addWindow first, since the list is created during init.
     */
    public void setOnMenuItemClickListener(MenuItemFunction stuMenuItemFunction) {
        mMenuList.setOnItemClickListener(stuMenuItemFunction);
    }

    /**
     * Expects addWindow to have run: the list is null-checked but the adapter is used directly.
     * Sets the list height to the x430 dimension, loads the in-class menu with setData(1) and sets
     * isInClass, which changes how the service maps positions.
     */
    public void onStartClass() {
        if(mMenuList != null){
            ViewGroup.LayoutParams para;
            para = mMenuList.getLayoutParams();
            para.height = mContext.getResources().getDimensionPixelSize(R.dimen.x430);
            mMenuList.setLayoutParams(para);
            mMenuList.setBackgroundResource(R.drawable.jony_bg_stu_in_class);
        }
        mStuMenuAdapter.setData(1);
        mStuMenuAdapter.notifyDataSetChanged();
        isInClass = true;
    }

    /**
     * Reverse of onStartClass: x540 height, after-class background and menu, and isInClass
     * cleared.
     */
    public void onClassIsOver() {
        if(mMenuList != null){
            ViewGroup.LayoutParams para;
            para = mMenuList.getLayoutParams();
            para.height = mContext.getResources().getDimensionPixelSize(R.dimen.x540);
            mMenuList.setLayoutParams(para);
            mMenuList.setBackgroundResource(R.drawable.jony_bg_after_class);
        }
        mStuMenuAdapter.setData(0);
        mStuMenuAdapter.notifyDataSetChanged();
        isInClass = false;
    }

    public boolean isInClass() {
        return isInClass;
    }
}
