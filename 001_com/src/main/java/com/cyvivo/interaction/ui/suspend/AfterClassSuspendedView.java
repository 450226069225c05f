/*
 * Singleton floating toolbar window: a toggle button with a slide-out menu list, added directly to
 * the WindowManager instead of to an activity. getInstance builds the view together with a fresh
 * AfterClassMenuAdapter. addWindow must run before show, hide or setOnMenuItemClickListener,
 * because it inflates the layout and finds the child views. Each click on the button reads its
 * Boolean tag to choose between show and hide, and each of those flips the tag for the next click.
 * remove detaches the window and clears the singleton, so the next getInstance starts over.
 */
package com.cyvivo.interaction.ui.suspend;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.peldetro.base.utils.LayoutParamsUtils;
import com.cyvivo.interaction.R;
import com.cyvivo.interaction.global.InteractionApplication;

public class AfterClassSuspendedView extends LinearLayout {

    private static final String TAG = "SuspendedView";
    /**
     * Width of the menu list, measured in show() and reused by hide() as the slide distance. It
     * stays 0 until show() has run, so an earlier hide() moves nothing.
     */
    private int mAnimMax;
    private int mShowDraw;
    private int mHideDraw;

    private Context mContext = null;
    private WindowManager.LayoutParams mDefualtLayoutParams = null;
    private WindowManager mWindowManager = null;
    private boolean mDownTouch = false;
    /**
     * Toggle button. Its tag holds a Boolean: true means the next click shows the list, false
     * means it hides it.
     */
    private ImageView mImgStatus = null;
    private ListView mMenuList = null;
    /**
     * Static, and replaced with a new adapter whenever getInstance creates a new instance.
     */
    private static AfterClassMenuAdapter mMenuAdapter = null;
    private LayoutAnimationController mController = null;
    private static AfterClassSuspendedView mInstance = null;

    private boolean isShow = false;

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A button that has no tag yet is treated as true, so the first click on it shows the
            // list.
            if (null == v.getTag()) {
                v.setTag(true);
            }

            if ((boolean) v.getTag()) {
                // 显示菜单列表
                show();
            } else {
                // 隐藏菜单列表
                hide();
            }
        }
    };

    private AfterClassSuspendedView() {
        super(InteractionApplication.App);
        mContext = InteractionApplication.App;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls still produce a
     * single view and a single adapter.
     */
    public static AfterClassSuspendedView getInstance() {
        if (null == mInstance) {
            synchronized (AfterClassSuspendedView.class) {
                if (null == mInstance) {
                    mInstance = new AfterClassSuspendedView();
                    mMenuAdapter = new AfterClassMenuAdapter();
                }
            }
        }

        return mInstance;
    }

    /**
     * Inflates the layout and attaches the view as its own window. The window is pinned to the
     * right edge and centred vertically, sizes itself to its content, keeps the screen on, and
     * uses the not-focusable and not-touch-modal flags so touches outside it pass to the windows
     * below. initView runs last because it looks up children of the layout inflated here.
     */
    private void init() {
        setContentView(R.layout.jony_layout_super_after_class);

        mController = AnimationUtils.loadLayoutAnimation(mContext, R.anim.jony_layout_animation);

        mDefualtLayoutParams = new WindowManager.LayoutParams();
        LayoutParamsUtils.LayoutParams(mDefualtLayoutParams, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        mDefualtLayoutParams.format = PixelFormat.RGBA_8888;
        mDefualtLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mDefualtLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        mDefualtLayoutParams.x = 0;
        mDefualtLayoutParams.y = 0;
        mDefualtLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mDefualtLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mWindowManager = (WindowManager) mContext.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(this, mDefualtLayoutParams);

        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mShowDraw = R.drawable.jony_show;
        mHideDraw = R.drawable.jony_hide;
        mImgStatus = findViewById(R.id.menu_out);
        mMenuList = findViewById(R.id.menu_list);

        mMenuList.setAdapter(mMenuAdapter);

        // The list starts out showing the hide icon with the tag set to false. The service
        // collapses the list right after adding the window, and that call sets the show icon and
        // the tag true.
        mImgStatus.setImageResource(mHideDraw);
        mImgStatus.setOnClickListener(mClickListener);
        mImgStatus.setTag(false);

        mMenuList.setOnItemClickListener(new MenuItemFunction());
    }

    /**
     * isShow guards against adding the same view to the WindowManager twice; only remove() clears
     * it.
     */
    public void addWindow() {
        if (!isShow) {
            init();
            isShow = true;
        }
    }

    /**
     * The window is widened to button width plus list width, e.g. 60 px plus 200 px gives 260. The
     * button is snapped right by the list width in 16 ms. After 30 ms both views slide back to
     * offset 0 over 300 ms, the items replay their layout animation, and the tag becomes false so
     * the next click hides.
     */
    public void show() {
        // 设置列表可见
        // 首先获取当前列表的宽度
        mAnimMax = mMenuList.getWidth();
        mDefualtLayoutParams.width = mImgStatus.getWidth() + mAnimMax;
        updateLayout(mDefualtLayoutParams);

        mImgStatus.animate().setDuration(16).translationX(mAnimMax)
                .translationY(0).start();

        mImgStatus.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImgStatus.setImageResource(mHideDraw);

                mMenuList.animate().setDuration(300).translationX(0)
                        .translationY(0).start();

                mImgStatus.animate().setDuration(300).translationX(0)
                        .translationY(0).start();

                mMenuList.setLayoutAnimation(mController);
                mMenuAdapter.notifyDataSetChanged();
                mMenuList.scheduleLayoutAnimation();

                // 设置开关状态
                mImgStatus.setTag(false);
            }
        }, 30);

        showBar();
    }

    public void hide(){
        // Returns quietly when addWindow has not inflated the layout yet.
        if (null == mImgStatus) {
            return;
        }

        // Both views slide right by the last measured list width. The window is then shrunk to the
        // button alone and the button's offset is reset, and the icon and tag switch so the next
        // click shows.
        mImgStatus.animate().setDuration(300).translationX(mAnimMax)
                .translationY(0).start();
        mMenuList.animate().setDuration(300).translationX(mAnimMax)
                .translationY(0).start();

        mDefualtLayoutParams.width = mImgStatus.getWidth();
        updateLayout(mDefualtLayoutParams);

        mImgStatus.animate().setDuration(16).translationX(0).translationY(0)
                .start();

        mImgStatus.setImageResource(mShowDraw);
        mImgStatus.setTag(true);
    }

    public void hideBar() {
        // Visibility is only changed when it differs, and the check does nothing before the layout
        // exists.
        if (null != mImgStatus && mImgStatus.getVisibility() != INVISIBLE) {
            mImgStatus.setVisibility(INVISIBLE);
        }
    }

    public void showBar() {
        if (null != mImgStatus && mImgStatus.getVisibility() != VISIBLE) {
            mImgStatus.setVisibility(VISIBLE);
        }
    }

    public boolean isShowing() {
        return isShow;
    }

    /**
     * Clears isShow and the singleton, so a later getInstance and addWindow build and attach a
     * fresh view and adapter. Exceptions thrown while clearing children are printed, not rethrown.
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

    private void setContentView(int layoutResource) {
        // Old children are removed first, so inflating again does not stack a second copy of the
        // layout.
        removeAllViews();
        inflate(mContext, layoutResource, this);
    }

    private void updateLayout(WindowManager.LayoutParams params) {
        mWindowManager.updateViewLayout(this, params);
    }

    public boolean isShowTag() {
        // Unboxes the button's tag, which initView sets, so this needs addWindow to have run
        // first.
        return (boolean) mImgStatus.getTag();
    }

    /**
     * Replaces the listener that initView installed. mMenuList exists only after addWindow, which
     * is why the service calls addWindow first.
     */
    public void setOnMenuItemClickListener(MenuItemFunction onItemClickListener) {
        mMenuList.setOnItemClickListener(onItemClickListener);
    }
}
