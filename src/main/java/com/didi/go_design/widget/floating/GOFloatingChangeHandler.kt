/*
 * Animates a floating panel over a dimming mask when a controller is pushed. It also offers a
 * separate exit animation that the caller must start itself. Each animation first looks up the
 * container, mask and panel inside the given view. It then plays two ValueAnimators together: one
 * scales the alpha of the mask's background drawable, and the other moves the panel's translationY
 * between the container height and zero. The panel's hidden offset equals the container's height,
 * so the container must already be laid out for the panel to travel any distance.
 */
package com.didi.go_design.widget.floating

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.app.nova.skeleton.conductor.ControllerChangeHandler
import com.didi.app.nova.skeleton.conductor.changehandler.AnimatorChangeHandler
import com.didi.go_design.R
import com.didi.go_design.widget.roundLinearLayout.GORoundLinearLayout

class GOFloatingChangeHandler : AnimatorChangeHandler {

    companion object {
        /**
         * Drawable alpha runs from 0 to 255, and the animated fractions from 0 to 1 are multiplied
         * by this.
         */
        const val MAX_ALPHA = 255
    }

    /**
     * Assigned by bindViews at the start of each animation, so reading these before the first
     * getAnimator or getExitAnimator call throws.
     */
    lateinit var mViewFloatingContainer: FrameLayout
    lateinit var mViewBackground: FrameLayout
    lateinit var mViewFloating: GORoundLinearLayout

    constructor() {}
    constructor(removesFromViewOnPush: Boolean) : super(removesFromViewOnPush)

    override fun copy(): ControllerChangeHandler = GOFloatingChangeHandler(removesFromViewOnPush())

    override fun getAnimator(
        container: ViewGroup,
        from: View?,
        to: View?,
        isPush: Boolean,
        toAddedToContainer: Boolean
    ): Animator {
        val set = AnimatorSet()
        val animators = ArrayList<Animator>()
        val handler = this
        // Only a push with a destination view animates; for any other transition the returned set
        // is empty.
        if (isPush && to != null) {
            bindViews(to)
            // Places the panel one container height below its resting spot before the slide
            // starts. For example, a 600 px container puts the panel at 600.
            mViewFloating.translationY = getFloatingContainerHeight().toFloat()
            val alphaAnimator =
                ValueAnimator.ofFloat(0f, 1f)
            alphaAnimator.duration = 200
            alphaAnimator.addUpdateListener { valueAnimator -> fadeInBackground(handler, valueAnimator) }
            val slideAnimator =
                ValueAnimator.ofFloat(getFloatingContainerHeight().toFloat(), 0f)
            // The slide starts 100 ms into the 200 ms fade, so the whole push takes 500 ms.
            slideAnimator.startDelay = 100
            slideAnimator.duration = 400
            slideAnimator.addUpdateListener { valueAnimator -> slideInFloating(handler, valueAnimator) }
            animators.add(alphaAnimator)
            animators.add(slideAnimator)
        }
        set.playTogether(animators)
        return set
    }

    fun getExitAnimator(view: View): Animator {
        bindViews(view)
        val set = AnimatorSet()
        val animators = ArrayList<Animator>()
        val handler = this
        val animator =
            ValueAnimator.ofFloat(mViewFloating.translationY, getFloatingContainerHeight().toFloat())
        animator.duration = 400
        animator.addUpdateListener { valueAnimator -> slideOutFloating(handler, valueAnimator) }

        val alphaAnimator =
            ValueAnimator.ofFloat(1f, 0f)
        // The mask fade starts at 300 ms, 100 ms before the 400 ms slide ends, so the exit also
        // takes 500 ms in total.
        alphaAnimator.startDelay = 300
        alphaAnimator.duration = 200
        alphaAnimator.addUpdateListener { valueAnimator -> fadeOutBackground(handler, valueAnimator) }

        animators.add(animator)
        animators.add(alphaAnimator)

        set.playTogether(animators)
        return set
    }

    private fun fadeInBackground(
        handler: GOFloatingChangeHandler,
        valueAnimator: ValueAnimator
    ) {
        val alpha: Float = valueAnimator.animatedValue as Float
        val drawable = handler.mViewBackground.background
        // For example, 0.5 gives alpha 127. A mask with no background is skipped.
        drawable?.alpha = (alpha * MAX_ALPHA).toInt()
    }

    private fun fadeOutBackground(
        handler: GOFloatingChangeHandler,
        valueAnimator: ValueAnimator
    ) {
        val alpha: Float = valueAnimator.animatedValue as Float
        val drawable = handler.mViewBackground.background
        drawable?.alpha = (alpha * MAX_ALPHA).toInt()
    }

    private fun slideInFloating(handler: GOFloatingChangeHandler, valueAnimator: ValueAnimator) {
        val translationY: Float = valueAnimator.animatedValue as Float
        handler.setFloatingTranslationY(translationY)
    }

    private fun slideOutFloating(handler: GOFloatingChangeHandler, valueAnimator: ValueAnimator) {
        val translationY: Float = valueAnimator.animatedValue as Float
        handler.setFloatingTranslationY(translationY)
    }

    private fun getFloatingContainerHeight(): Int {
        // This is zero before layout, which makes both the slide distance and the clamp range
        // zero.
        return mViewFloatingContainer.height
    }

    override fun resetFromView(from: View) {}

    /**
     * Rebinds all three views on every call, so one handler always acts on the view it last
     * animated.
     */
    private fun bindViews(view: View) {
        mViewFloatingContainer = view.findViewById(R.id.go_fl_floating)
        mViewBackground = view.findViewById(R.id.go_fl_mask)
        mViewFloating = view.findViewById(R.id.go_rll_floating_container)
    }

    fun setFloatingTranslationY(translationY: Float) {
        // Clamps the offset to between 0 and the container height. With a 600 px container, -20
        // becomes 0 and 650 becomes 600.
        var nonNegativeTranslationY = Math.max(translationY, 0.toFloat())
        nonNegativeTranslationY = Math.min(nonNegativeTranslationY, getFloatingContainerHeight().toFloat())
        mViewFloating.translationY = nonNegativeTranslationY
    }
}
