/*
 * The easing the app's own animations share (stepper widening, goods panel swaps, guide steps).
 */
package com.didi.soda.customer.animation;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public final class AnimInterpolators {

    private AnimInterpolators() {
    }

    /** A standard ease-in-out: quick start, long gentle settle. */
    public static Interpolator getInterpolator() {
        return PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f);
    }
}
