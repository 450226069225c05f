/*
 * Shows a warning panel that can be collapsed to an icon or expanded to full size, with actions to
 * open Wi-Fi settings or dismiss it. init must be called once with the mask view before anything
 * else. It looks up the icon and the panel inside that mask view, registers this view as its own
 * scaling listener, wires the click handlers, and registers handler runnables that show the view
 * on NET_ERROR, hide it on NET_SUCCESS and collapse it on NET_VIEW_OUT. The isAdd flag is shared
 * by those runnables and closeView and is cleared on detach.
 */
package com.cyvivo.idealclass.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.peldetro.base.utils.HandlerUtils;
import com.cyvivo.idealclass.R;
import com.cyvivo.idealclass.config.HandlerConfig;
import com.cyvivo.idealclass.ui.scaling.ScalingLayout;
import com.cyvivo.idealclass.ui.scaling.ScalingLayoutListener;
import com.cyvivo.idealclass.ui.scaling.State;

public class NetWarringView extends ScalingLayout implements ScalingLayoutListener {
    /**
     * Kept only for startWifi, which starts an activity from this context.
     */
    private Context     mContext;
    /**
     * The collapsed icon (R.id.fabIcon). It and mLayout are found in the mask view passed to init,
     * not among this layout's own children, so they stay null until init runs.
     */
    private View        mView;
    /**
     * The expanded panel (R.id.main_include), which holds the tv_change and tv_ignore buttons.
     */
    private View        mLayout;
    /**
     * True from init until onDetachedFromWindow. Every runnable and closeView check it so they do
     * nothing once the view is gone.
     */
    private boolean     isAdd;
    private Runnable    mRunnable;

    public NetWarringView(Context context) {
        super(context);
        mContext = context;
    }

    public NetWarringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public NetWarringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Precondition: maskView must contain fabIcon and main_include, and main_include must contain
     * tv_change and tv_ignore; otherwise the findViewById lookups return null and the
     * setOnClickListener calls throw.
     */
    public void init(View maskView) {
        isAdd = true;
        setListener(this);
        mView   = maskView.findViewById(R.id.fabIcon);
        mLayout = maskView.findViewById(R.id.main_include);
        mLayout.findViewById(R.id.tv_change).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel collapses first, and only if it is expanded; the Wi-Fi picker is
                // opened either way.
                closeView();
                startWifi();
            }
        });

        mLayout.findViewById(R.id.tv_ignore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on this layout can only expand it; collapsing is left to closeView.
                if (getState() == State.COLLAPSED) {
                    expand();
                }
            }
        });

        // A tap on the mask around the panel dismisses it.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });


        // Each runnable is keyed by a message what code and checks isAdd (NET_VIEW_OUT does so
        // through closeView), so a message that arrives after detach does nothing.
        HandlerUtils.getInstance().setWhatRunnable(HandlerConfig.NET_ERROR, new Runnable() {
            @Override
            public void run() {
                if (isAdd)
                    setVisibility(VISIBLE);
            }
        });
        HandlerUtils.getInstance().setWhatRunnable(HandlerConfig.NET_SUCCESS, new Runnable() {
            @Override
            public void run() {
                if (isAdd)
                    setVisibility(INVISIBLE);
            }
        });
        HandlerUtils.getInstance().setWhatRunnable(HandlerConfig.NET_VIEW_OUT, new Runnable() {
            @Override
            public void run() {
                closeView();
            }
        });
    }

    private void closeView() {
        // All three conditions must hold. For example, a NET_VIEW_OUT message that arrives while
        // the view is already collapsed, or while it is hidden by NET_SUCCESS, does nothing.
        if (isAdd && getVisibility() != View.INVISIBLE && getState() == State.EXPANDED) {
            collapse();
        }
    }

    @Override
    public void onCollapsed() {
        // The icon fades in over 150 ms while the panel fades out. The icon is made visible at the
        // start so its fade can be seen, and the panel is made INVISIBLE at the end so it no
        // longer takes touches.
        ViewCompat.animate(mView).alpha(1f).setDuration(150).start();
        ViewCompat.animate(mLayout).alpha(0f).setDuration(150).setListener(new ViewPropertyAnimatorListener() {

            @Override
            public void onAnimationStart(View view) {
                mView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(View view) {
                mLayout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(View view) {
            }
        }).start();
    }

    @Override
    public void onExpanded() {
        // Mirrors onCollapsed over 200 ms: the panel is shown at the start of its fade-in, and the
        // icon is made INVISIBLE once its fade-out ends.
        ViewCompat.animate(mView).alpha(0f).setDuration(200).start();
        ViewCompat.animate(mLayout).alpha(1f).setDuration(200).setListener(new ViewPropertyAnimatorListener() {

            @Override
            public void onAnimationStart(View view) {
                mLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(View view) {
                mView.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(View view) {
            }
        }).start();
    }

    @Override
    public void onProgress(float progress) {
        // While scaling is in progress, both views are hidden: 0.5 hides both, 0 hides only the
        // panel, and 1 hides only the icon. onCollapsed or onExpanded then fades the right one
        // back in.
        if (progress > 0) {
            mView.setVisibility(INVISIBLE);
        }
        if (progress < 1) {
            mLayout.setVisibility(INVISIBLE);
        }
    }

    private void startWifi() {
        //跳转到wifi链接的设置界面
        Intent intent = new Intent();
        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
        // Needed because mContext may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From here on, the handler runnables and closeView become no-ops for this instance.
        isAdd = false;
    }
}
