/*
 * Swaps the views at once, without animation.
 */
package com.didi.app.nova.skeleton.conductor.changehandler;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
    public void performChange(@NonNull ViewGroup container, @Nullable View from, @Nullable View to, boolean isPush,
                              @NonNull ControllerChangeCompletedListener changeListener) {
        if (from != null && (!isPush || removesFromViewOnPush)) {
            container.removeView(from);
        }
        if (to != null && to.getParent() == null) {
            container.addView(to);
        }
        changeListener.onChangeCompleted();
    }

    @Override
    public boolean removesFromViewOnPush() {
        return removesFromViewOnPush;
    }

    @NonNull
    @Override
    public ControllerChangeHandler copy() {
        return new SimpleSwapChangeHandler(removesFromViewOnPush);
    }
}
