/*
 * A change played by an Animator from getAnimator. The view that comes in is added before the
 * animator starts; the one that leaves is removed when it ends (on a push only if
 * removesFromViewOnPush), and then handed to resetFromView.
 */
package com.didi.app.nova.skeleton.conductor.changehandler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;


import com.didi.app.nova.skeleton.conductor.ControllerChangeHandler;

public abstract class AnimatorChangeHandler extends ControllerChangeHandler {

    /**
     * Zero also leaves the animator's own duration in place, because performChange applies only
     * durations above zero.
     */
    public static final long DEFAULT_ANIMATION_DURATION = -1;

    private final long animationDuration;
    /**
     * This setting matters only on a push. On a pop the leaving view is always removed, as the
     * removeFrom rule in performChange shows.
     */
    private final boolean removesFromViewOnPush;

    public AnimatorChangeHandler() {
        this(DEFAULT_ANIMATION_DURATION, true);
    }

    public AnimatorChangeHandler(boolean removesFromViewOnPush) {
        this(DEFAULT_ANIMATION_DURATION, removesFromViewOnPush);
    }

    public AnimatorChangeHandler(long duration) {
        this(duration, true);
    }

    public AnimatorChangeHandler(long duration, boolean removesFromViewOnPush) {
        this.animationDuration = duration;
        this.removesFromViewOnPush = removesFromViewOnPush;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    @Override
    public boolean removesFromViewOnPush() {
        return removesFromViewOnPush;
    }

    /**
     * toAddedToContainer is true only when performChange has just added the incoming view to the
     * container. Subclasses can use it to start that view from a fresh state. Either from or to
     * may be null.
     */
    protected abstract Animator getAnimator(ViewGroup container, View from, View to,
                                            boolean isPush, boolean toAddedToContainer);

    /**
     * Called after the animation ends with the leaving view, whether or not it was removed. A view
     * kept under a push can then be put back to its resting look.
     */
    protected abstract void resetFromView(View from);

    @Override
    public void performChange(final ViewGroup container, final View from, View to,
                              final boolean isPush, final ControllerChangeCompletedListener changeListener) {
        boolean toAdded = false;
        // An incoming view that already has a parent is left where it is, and toAdded stays false.
        if (to != null && to.getParent() == null) {
            if (isPush || from == null) {
                container.addView(to);
            } else {
                // A pop puts the page below back under the one leaving.
                container.addView(to, container.indexOfChild(from));
            }
            toAdded = true;
        }
        // Worked cases: a push with removesFromViewOnPush false keeps from in the container. A pop
        // always removes it. A null from removes nothing and is not reset.
        final boolean removeFrom = from != null && (!isPush || removesFromViewOnPush);
        Animator animator = getAnimator(container, from, to, isPush, toAdded);
        if (animationDuration > 0) {
            animator.setDuration(animationDuration);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            // Guards against onAnimationEnd arriving more than once, so the view is removed and
            // reset, and the listener told, a single time.
            private boolean done;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (done) {
                    return;
                }
                done = true;
                if (from != null) {
                    if (removeFrom) {
                        container.removeView(from);
                    }
                    resetFromView(from);
                }
                changeListener.onChangeCompleted();
            }
        });
        animator.start();
    }
}
