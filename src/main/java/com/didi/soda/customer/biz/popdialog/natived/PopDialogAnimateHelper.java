/*
 * The animations of the native pop-ups: the dialog's content shrinking into its entrance on the
 * page before the dialog hides, and a celebration text popping up after a scratch card is done.
 */
package com.didi.soda.customer.biz.popdialog.natived;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public final class PopDialogAnimateHelper {

    private static final long DURATION = 300L;

    private PopDialogAnimateHelper() {
    }

    /** Shrinks and moves the content to (x, y) on the screen, then hides the dialog's root. */
    public static void animateHideToPoint(final Contract.AbstractPopDialogView view, int x, int y) {
        final View content = view.getContentView();
        if (content == null) {
            view.getRootView().setVisibility(View.GONE);
            return;
        }
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        float dx = x - (location[0] + content.getWidth() / 2f);
        float dy = y - (location[1] + content.getHeight() / 2f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(content, View.SCALE_X, 1f, 0f),
                ObjectAnimator.ofFloat(content, View.SCALE_Y, 1f, 0f),
                ObjectAnimator.ofFloat(content, View.TRANSLATION_X, 0f, dx),
                ObjectAnimator.ofFloat(content, View.TRANSLATION_Y, 0f, dy));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.getRootView().setVisibility(View.GONE);
            }
        });
        set.start();
    }

    /** Shows the text, growing it from nothing. */
    public static void animateCelebrateText(View text) {
        text.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(text, View.SCALE_X, 0f, 1f),
                ObjectAnimator.ofFloat(text, View.SCALE_Y, 0f, 1f),
                ObjectAnimator.ofFloat(text, View.ALPHA, 0f, 1f));
        set.setDuration(DURATION);
        set.start();
    }
}
