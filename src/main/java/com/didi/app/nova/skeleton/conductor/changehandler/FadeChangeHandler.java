/*
 * Fades the view that comes in from transparent to opaque, and the one that leaves out.
 */
package com.didi.app.nova.skeleton.conductor.changehandler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;


import com.didi.app.nova.skeleton.conductor.ControllerChangeHandler;

public class FadeChangeHandler extends AnimatorChangeHandler {

    public FadeChangeHandler() {
    }

    public FadeChangeHandler(boolean removesFromViewOnPush) {
        super(removesFromViewOnPush);
    }

    public FadeChangeHandler(long duration) {
        super(duration);
    }

    public FadeChangeHandler(long duration, boolean removesFromViewOnPush) {
        super(duration, removesFromViewOnPush);
    }

    @Override
    protected Animator getAnimator(ViewGroup container, View from, View to,
                                   boolean isPush, boolean toAddedToContainer) {
        AnimatorSet animator = new AnimatorSet();
        if (to != null) {
            // A view just added starts fully transparent. One already in the container fades up
            // from its current alpha, so a half-finished fade does not jump back to 0.
            float start = toAddedToContainer ? 0 : to.getAlpha();
            animator.play(ObjectAnimator.ofFloat(to, View.ALPHA, start, 1));
        }
        // Follows the removeFrom rule of AnimatorChangeHandler: a view kept under a push stays
        // visible instead of fading to 0.
        if (from != null && (!isPush || removesFromViewOnPush())) {
            animator.play(ObjectAnimator.ofFloat(from, View.ALPHA, 0));
        }
        return animator;
    }

    @Override
    protected void resetFromView(View from) {
        // Restores full alpha on the leaving view, which may be shown again after fading to 0.
        from.setAlpha(1);
    }

    @Override
    public ControllerChangeHandler copy() {
        // Carries over both the duration and the push setting, so the copy plays the same change.
        return new FadeChangeHandler(getAnimationDuration(), removesFromViewOnPush());
    }
}
