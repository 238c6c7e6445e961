/*
 * Swaps the views at once, without animation.
 */
package com.didi.app.nova.skeleton.conductor.changehandler;

import android.view.View;
import android.view.ViewGroup;


import com.didi.app.nova.skeleton.conductor.ControllerChangeHandler;

public class SimpleSwapChangeHandler extends ControllerChangeHandler {

    private final boolean removesFromViewOnPush;

    public SimpleSwapChangeHandler() {
        this(true);
    }

    public SimpleSwapChangeHandler(boolean removesFromViewOnPush) {
        this.removesFromViewOnPush = removesFromViewOnPush;
    }

    @Override
    public void performChange(ViewGroup container, View from, View to, boolean isPush,
                              ControllerChangeCompletedListener changeListener) {
        // The leaving view is removed before the new one is added. On a push with
        // removesFromViewOnPush false it stays in the container, under the new view.
        if (from != null && (!isPush || removesFromViewOnPush)) {
            container.removeView(from);
        }
        // The new view is appended on top. A view that already has a parent is not added again.
        if (to != null && to.getParent() == null) {
            container.addView(to);
        }
        // Completes synchronously, before performChange returns, since nothing is animated.
        changeListener.onChangeCompleted();
    }

    @Override
    public boolean removesFromViewOnPush() {
        return removesFromViewOnPush;
    }

    @Override
    public ControllerChangeHandler copy() {
        return new SimpleSwapChangeHandler(removesFromViewOnPush);
    }
}
