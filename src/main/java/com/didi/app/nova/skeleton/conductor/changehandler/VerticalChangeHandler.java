/*
 * A push slides the new view up from the bottom edge; a pop slides the leaving view down out of
 * the container.
 */
package com.didi.app.nova.skeleton.conductor.changehandler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;


import com.didi.app.nova.skeleton.conductor.ControllerChangeHandler;

public class VerticalChangeHandler extends AnimatorChangeHandler {

    public VerticalChangeHandler() {
    }

    public VerticalChangeHandler(boolean removesFromViewOnPush) {
        super(removesFromViewOnPush);
    }

    public VerticalChangeHandler(long duration) {
        super(duration);
    }

    public VerticalChangeHandler(long duration, boolean removesFromViewOnPush) {
        super(duration, removesFromViewOnPush);
    }

    @Override
    protected Animator getAnimator(ViewGroup container, View from, View to,
                                   boolean isPush, boolean toAddedToContainer) {
        AnimatorSet animator = new AnimatorSet();
        // On a push only the new view moves, from one container height below (translationY equal
        // to getHeight(), e.g. 1920) up to 0. The from view does not move and is removed at the
        // end only if removesFromViewOnPush.
        if (isPush && to != null) {
            animator.play(ObjectAnimator.ofFloat(to, View.TRANSLATION_Y, container.getHeight(), 0));
        } else if (!isPush && from != null) {
            animator.play(ObjectAnimator.ofFloat(from, View.TRANSLATION_Y, container.getHeight()));
        }
        // When neither case applies, for example a push with a null to, the set has nothing in it.
        return animator;
    }

    @Override
    protected void resetFromView(View from) {
        // Puts the leaving view back at its resting position after a pop slid it down.
        from.setTranslationY(0);
    }

    @Override
    public ControllerChangeHandler copy() {
        return new VerticalChangeHandler(getAnimationDuration(), removesFromViewOnPush());
    }
}
