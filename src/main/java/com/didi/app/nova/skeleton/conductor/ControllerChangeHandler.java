/*
 * Swaps the view of the page that leaves for the view of the page that comes in, inside the page
 * stack's container. performChange must call the listener once the change is over; a push may
 * leave the old view in place (removesFromViewOnPush false), so a page shows through the one
 * above it.
 */
package com.didi.app.nova.skeleton.conductor;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ControllerChangeHandler {

    public abstract void performChange(@NonNull ViewGroup container, @Nullable View from, @Nullable View to,
                                       boolean isPush, @NonNull ControllerChangeCompletedListener changeListener);

    public boolean removesFromViewOnPush() {
        return true;
    }

    @NonNull
    public abstract ControllerChangeHandler copy();

    public interface ControllerChangeCompletedListener {
        void onChangeCompleted();
    }
}
