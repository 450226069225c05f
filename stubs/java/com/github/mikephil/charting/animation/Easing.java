// Stand-in for MPAndroidChart 2.2.x (com.github.mikephil.charting): easing curves for chart animations.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public enum EasingOption implements TimeInterpolator {
        /** Speeds up over the first half and slows down over the second. */
        EaseInOutQuad;

        @Override
        public float getInterpolation(float t) {
            return t < 0.5f ? 2 * t * t : -1 + (4 - 2 * t) * t;
        }
    }
}
