package com.cyvivo.idealclass.login.jumping;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.widget.TextView;

/**
 * 在 TextView 文本后追加三个上下跳动的点，用于“登录中...”一类的等待提示。
 * stopJumping 停止动画并恢复追加前的文本。
 */
public final class JumpingBeans {

    private static final int DOTS = 3;
    private static final long LOOP_DURATION = 1300;
    private static final long DOT_DELAY = 150;

    private final TextView mTextView;
    private final CharSequence mOriginalText;
    private final JumpingSpan[] mSpans;

    private JumpingBeans(TextView textView, CharSequence originalText, JumpingSpan[] spans) {
        mTextView = textView;
        mOriginalText = originalText;
        mSpans = spans;
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public void stopJumping() {
        for (JumpingSpan span : mSpans) {
            span.stop();
        }
        mTextView.setText(mOriginalText);
    }

    public static final class Builder {
        private final TextView mTextView;
        private boolean mAppendDots;

        private Builder(TextView textView) {
            mTextView = textView;
        }

        public Builder appendJumpingDots() {
            mAppendDots = true;
            return this;
        }

        public JumpingBeans build() {
            CharSequence original = mTextView.getText();
            SpannableStringBuilder text = new SpannableStringBuilder(original);
            JumpingSpan[] spans = new JumpingSpan[mAppendDots ? DOTS : 0];
            for (int i = 0; i < spans.length; i++) {
                int start = text.length();
                text.append('.');
                spans[i] = new JumpingSpan(mTextView);
                text.setSpan(spans[i], start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTextView.setText(text);
            float height = mTextView.getTextSize() / 3f;
            for (int i = 0; i < spans.length; i++) {
                spans[i].start(height, i * DOT_DELAY);
            }
            return new JumpingBeans(mTextView, original, spans);
        }
    }

    /**
     * 只改变绘制时的基线偏移，不影响文本测量，所以跳动时布局不会变化
     */
    private static final class JumpingSpan extends MetricAffectingSpan implements ValueAnimator.AnimatorUpdateListener {
        private final TextView mTextView;
        private ValueAnimator mAnimator;
        private int mShift;

        JumpingSpan(TextView textView) {
            mTextView = textView;
        }

        void start(float height, long delay) {
            mAnimator = ValueAnimator.ofFloat(0f, -height, 0f, 0f);
            mAnimator.setDuration(LOOP_DURATION);
            mAnimator.setStartDelay(delay);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(this);
            mAnimator.start();
        }

        void stop() {
            if (mAnimator != null) {
                mAnimator.removeAllUpdateListeners();
                mAnimator.cancel();
                mAnimator = null;
            }
            mShift = 0;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            mShift = Math.round((Float) animation.getAnimatedValue());
            mTextView.invalidate();
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += mShift;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
        }
    }
}
