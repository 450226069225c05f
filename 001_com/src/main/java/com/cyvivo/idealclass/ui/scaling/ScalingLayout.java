package com.cyvivo.idealclass.ui.scaling;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * 可伸缩的圆角布局：收起时宽度等于高度（圆形按钮），展开时恢复布局给出的宽度。
 * 宽度变化用动画完成，过程中通过 ScalingLayoutListener 报告进度（0 收起，1 展开）。
 */
public class ScalingLayout extends FrameLayout {

    private static final long DURATION = 250;

    private ScalingLayoutListener mListener;
    private State mState = State.COLLAPSED;
    private int mExpandedWidth;
    private int mCollapsedWidth;
    private ValueAnimator mAnimator;

    public ScalingLayout(Context context) {
        super(context);
        init();
    }

    public ScalingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScalingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2f);
            }
        });
        setClipToOutline(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 第一次布局得到的宽度作为展开宽度，高度作为收起宽度
        if (mExpandedWidth == 0 && w > 0) {
            mExpandedWidth = w;
            mCollapsedWidth = h;
            if (mState == State.COLLAPSED) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        setWidth(mCollapsedWidth);
                    }
                });
            }
        }
    }

    public void setListener(ScalingLayoutListener listener) {
        mListener = listener;
    }

    public State getState() {
        return mState;
    }

    public void expand() {
        animateTo(State.EXPANDED);
    }

    public void collapse() {
        animateTo(State.COLLAPSED);
    }

    private void animateTo(final State target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mExpandedWidth == 0) {
            // 尚未布局：直接记下目标状态
            finish(target);
            return;
        }
        final int to = target == State.EXPANDED ? mExpandedWidth : mCollapsedWidth;
        mState = State.PROGRESSING;
        mAnimator = ValueAnimator.ofInt(getWidth(), to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                setWidth(width);
                if (mListener != null && mExpandedWidth > mCollapsedWidth) {
                    mListener.onProgress((float) (width - mCollapsedWidth) / (mExpandedWidth - mCollapsedWidth));
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled) {
                    setWidth(to);
                    finish(target);
                }
            }
        });
        mAnimator.start();
    }

    private void finish(State state) {
        mState = state;
        if (mListener != null) {
            if (state == State.EXPANDED) {
                mListener.onExpanded();
            } else {
                mListener.onCollapsed();
            }
        }
    }

    private void setWidth(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            setLayoutParams(params);
            invalidateOutline();
        }
    }
}
