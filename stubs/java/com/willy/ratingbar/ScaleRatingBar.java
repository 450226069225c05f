// Stand-in for SimpleRatingBar's ScaleRatingBar: the rating bar whose newly filled stars pop (grow, then shrink back).
package com.willy.ratingbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

public class ScaleRatingBar extends BaseRatingBar {
    private int popFrom;
    private int popTo;
    private float pop;

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float starScale(int index) {
        return index >= popFrom && index < popTo ? 1f + 0.25f * pop : 1f;
    }

    @Override
    protected void onUserRating(float oldRating, float newRating) {
        if (newRating <= oldRating) {
            return;
        }
        popFrom = (int) oldRating;
        popTo = (int) newRating;
        ValueAnimator a = ValueAnimator.ofFloat(1f, 0f);
        a.setDuration(200);
        a.addUpdateListener(v -> {
            pop = (float) v.getAnimatedValue();
            invalidate();
        });
        a.start();
    }
}
