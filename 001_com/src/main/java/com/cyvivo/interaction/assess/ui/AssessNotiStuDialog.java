/*
 * Shows a short full-screen notice for an alert, a like or a medal, and dismisses itself after 1.5
 * seconds. getInstance keeps one shared instance, and every show call restarts the timer, so a new
 * notice replaces the current one and stays for a full interval. Before displaying, show removes
 * this dialog from the DialogUtils show list if it is there. A medal notice picks its image from a
 * resource array by index and plays an animation on the background image.
 */
package com.cyvivo.interaction.assess.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvivo.interaction.R;
import com.cyvivo.interaction.ui.BaseDialog;
import com.cyvivo.interaction.util.DialogUtils;

import java.util.List;

public class AssessNotiStuDialog extends BaseDialog {

    private Context mContext;
    private ImageView ivContent, ivBg, ivPlus;
    /**
     * Built once from the first context passed to getInstance; later calls ignore their context.
     */
    private static AssessNotiStuDialog instance;

    private static final long DEFAULT_DURATION = 1500;//每次弹出持续的时间（通用）
    private Handler mDelayHandler = new Handler();
    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private AssessNotiStuDialog(Context context) {
        super(context, R.style.Dialog_FS, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.mContext = context;
    }

    public static AssessNotiStuDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (AssessNotiStuDialog.class) {
                if (instance == null) {
                    instance = new AssessNotiStuDialog(context);
                }
            }
        }
        return instance;
    }

    public void showAlert() {
        // show comes first because the views are looked up in onCreate, which the first show
        // triggers.
        show();
        ivContent.setImageResource(R.drawable.noti_assess_alerted);
        // Hides the medal extras that an earlier medal notice may have left visible on this reused
        // instance.
        ivPlus.setVisibility(View.GONE);
        ivBg.setVisibility(View.GONE);
    }

    public void showLike() {
        show();
        ivContent.setImageResource(R.drawable.noti_assess_liked);
        ivPlus.setVisibility(View.GONE);
        ivBg.setVisibility(View.GONE);
    }

    public void showMedal(int type) {
        show();
        int resID = getMedalImage(type);
        ivContent.setImageResource(resID);
        ivPlus.setVisibility(View.VISIBLE);
        ivBg.setVisibility(View.VISIBLE);
        startAnim();
    }

    private int getMedalImage(int pos) {
        int resID;
        TypedArray ta = mContext.getResources().obtainTypedArray(R.array.assess_stu_medal_array);
        // type is used directly as the array index; the TypedArray is recycled once the id has
        // been read.
        resID = ta.getResourceId(pos, 0);
        ta.recycle();
        return resID;
    }

    private void startAnim() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.assess_stu_medal_anim);
        ivBg.startAnimation(animation);
    }

    @Override
    public void show() {
        // If this instance is still listed as shown in DialogUtils, it is removed before the base
        // show runs.
        List<BaseDialog> showList = DialogUtils.getInstance().getShowList();
        if (showList != null && showList.contains(this)) {
            DialogUtils.getInstance().removeShow(this);
        }
        super.show();

        // Clearing all pending callbacks first leaves only the latest dismissal queued, so each
        // notice gets the full 1500 ms.
        mDelayHandler.removeCallbacksAndMessages(null);
        mDelayHandler.postDelayed(mDelayRunnable, DEFAULT_DURATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_assess_noti);
        setCanceledOnTouchOutside(false);
        // Back presses and outside taps cannot close it; within this class only the delayed
        // runnable dismisses it.
        setCancelable(false);

        Window window = getWindow();
        if (window != null) {
            //背景
            window.setBackgroundDrawableResource(R.color.assess_noti_alpha_black);
            // A system window type that is drawn above normal app windows.
            window.setType(WindowManager.LayoutParams.TYPE_PRIORITY_PHONE);
            View decorView = window.getDecorView();
            // Zero padding and MATCH_PARENT sizes let the translucent background cover the whole
            // screen.
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

        ivContent = findViewById(R.id.iv_content);
        ivBg = findViewById(R.id.iv_bg);
        ivPlus = findViewById(R.id.iv_plus);
    }
}
