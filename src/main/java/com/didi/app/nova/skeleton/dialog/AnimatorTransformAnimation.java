/*
 * A TransformAnimation played by the Animator of getAnimator; a duration of -1 keeps the
 * animator's own.
 */
package com.didi.app.nova.skeleton.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class AnimatorTransformAnimation extends TransformAnimation {

    /**
     * -1 keeps the animator's own duration. Zero and above are applied, so, unlike
     * AnimatorChangeHandler, a duration of 0 is set on the animator.
     */
    private final int animationDuration;
    /**
     * Only stored and reported: play does not read it.
     */
    private final boolean removeFromViewOnEnter;

    public AnimatorTransformAnimation() {
        this(-1, true);
    }

    public AnimatorTransformAnimation(int duration, boolean removeFromViewOnEnter) {
        this.animationDuration = duration;
        this.removeFromViewOnEnter = removeFromViewOnEnter;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public boolean removeFromViewOnEnter() {
        return removeFromViewOnEnter;
    }

    /**
     * Dialog passes a null exitView with entering true when showing, and a null enterView with
     * entering false when dismissing.
     */
    public abstract Animator getAnimator(ViewGroup sceneRoot, View exitView, View enterView, boolean entering);

    public abstract void resetFromView(View view);

    @Override
    public void play(ViewGroup sceneRoot, final View exitView, View enterView, boolean entering, final Runnable onEnd) {
        Animator animator = getAnimator(sceneRoot, exitView, enterView, entering);
        if (animationDuration >= 0) {
            animator.setDuration(animationDuration);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd may be delivered more than once; done makes the reset and onEnd
            // happen a single time.
            private boolean done;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (done) {
                    return;
                }
                done = true;
                // On an enter exitView is null, so only a view that has gone out gets reset.
                if (exitView != null) {
                    resetFromView(exitView);
                }
                onEnd.run();
            }
        });
        animator.start();
    }
}
