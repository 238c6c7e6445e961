/*
 * Swaps the view of the page that leaves for the view of the page that comes in, inside the page
 * stack's container. performChange must call the listener once the change is over; a push may
 * leave the old view in place (removesFromViewOnPush false), so a page shows through the one
 * above it.
 */
package com.didi.app.nova.skeleton.conductor;

import android.view.View;
import android.view.ViewGroup;


public abstract class ControllerChangeHandler {

    public abstract void performChange(ViewGroup container, View from, View to,
                                       boolean isPush, ControllerChangeCompletedListener changeListener);

    public boolean removesFromViewOnPush() {
        return true;
    }

    /**
     * A handler like this one, made through the class's no-argument constructor; a class without
     * one gives itself.
     */
    public ControllerChangeHandler copy() {
        try {
            java.lang.reflect.Constructor<? extends ControllerChangeHandler> constructor = getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            return this;
        }
    }

    public interface ControllerChangeCompletedListener {
        void onChangeCompleted();
    }
}
