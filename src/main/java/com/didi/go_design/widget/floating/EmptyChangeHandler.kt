/*
 * Replaces the fade transition with an animator that changes no view property, so the views are
 * swapped without a visible fade while the base handler's settings still apply.
 */
package com.didi.go_design.widget.floating

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import com.didi.app.nova.skeleton.conductor.ControllerChangeHandler
import com.didi.app.nova.skeleton.conductor.changehandler.FadeChangeHandler

internal class EmptyChangeHandler : FadeChangeHandler {
    constructor() : super()
    constructor(removesFromViewOnPush: Boolean) : super(removesFromViewOnPush)
    constructor(duration: Long, removesFromViewOnPush: Boolean) : super(
        duration,
        removesFromViewOnPush
    )

    /**
     * The copy keeps the same duration and view-removal setting, so a copied handler behaves like
     * this one.
     */
    override fun copy(): ControllerChangeHandler {
        return EmptyChangeHandler(animationDuration, removesFromViewOnPush())
    }

    override fun getAnimator(
        container: ViewGroup,
        from: View?,
        to: View?,
        isPush: Boolean,
        toAddedToContainer: Boolean
    ): Animator {
        // This animator has no target or update listener, so it animates no view.
        val ani = ValueAnimator.ofInt(0,1)
        val set = AnimatorSet()
        set.playTogether(
            ani
        )
        return set
    }
}
