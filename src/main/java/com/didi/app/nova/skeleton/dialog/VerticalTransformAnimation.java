/*
 * Builds a vertical slide animation for entering and exiting views. An entering view moves up from
 * one full view height below its place. An exiting view moves down by its own height.
 */
package com.didi.app.nova.skeleton.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 垂直方向的进场/退场动画
 */
public class VerticalTransformAnimation extends AnimatorTransformAnimation {
    public VerticalTransformAnimation() {
    }

    public VerticalTransformAnimation(boolean removeFromViewOnEnter) {
        this(-1, removeFromViewOnEnter);
    }

    public VerticalTransformAnimation(int duration, boolean removeFromViewOnEnter) {
        super(duration, removeFromViewOnEnter);
    }

    @Override
    public TransformAnimation copy() {
        // The copy keeps the same duration and removal flag.
        return new VerticalTransformAnimation(getAnimationDuration(), removeFromViewOnEnter());
    }

    @Override
    public void resetFromView(View view) {
    }

    @Override
    public Animator getAnimator(ViewGroup sceneRoot, View exitView, View enterView, boolean entering) {
        AnimatorSet set = new AnimatorSet();

        List<Animator> animatorList = new ArrayList<>();
        if (entering && null != enterView) {
            // Animates from the view's height to 0, so a 300px-tall view starts 300px below its
            // layout position.
            animatorList.add(ObjectAnimator.ofFloat(
                    enterView,
                    View.TRANSLATION_Y,
                    enterView.getHeight(), 0));
        } else if (!entering && null != exitView) {
            // Because only the end value is given, the animation runs from the view's current
            // translationY.
            animatorList.add(ObjectAnimator.ofFloat(
                    exitView,
                    View.TRANSLATION_Y,
                    exitView.getHeight()));
        }

        // If the relevant view is null, the list is empty and the set animates nothing.
        set.playTogether(animatorList);
        return set;
    }
}
