/*
 * How a nova Dialog's view comes in (entering) and goes out.
 */
package com.didi.app.nova.skeleton.dialog;

import android.view.View;
import android.view.ViewGroup;

public abstract class TransformAnimation {

    /**
     * Plays the change and calls onEnd when it is over.
     */
    public abstract void play(ViewGroup sceneRoot, View exitView, View enterView, boolean entering, Runnable onEnd);

    public abstract TransformAnimation copy();
}
