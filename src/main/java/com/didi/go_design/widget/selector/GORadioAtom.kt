/*
 * Draws and animates a radio indicator inside a host View: a filled outer circle with a smaller
 * filled inner circle on top, both centred in the view. init must run first, because it stores the
 * container that supplies the Context for every colour and dimension lookup, and it sets the
 * checked flag from which the first radius and outer colour are picked. The check and uncheck
 * animations drive the inner radius and outer colour through companion update functions, which
 * write the fields and invalidate the container. onDraw paints whatever those fields hold, and the
 * checked flag itself changes only when an animation ends.
 */
package com.didi.go_design.widget.selector

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils

import kotlin.math.ceil
import kotlin.properties.Delegates

/**
 * Radio button selector component.
 */
class GORadioAtom : ICustomSelectorAtom {

    /**
     * Each update writes one animated value into the atom and invalidates the container so onDraw
     * repaints. The colour updates skip the write while the container is disabled, which keeps the
     * disabled colour from applyDisabledAppearance, but they still invalidate.
     */
    companion object {
        fun updateRadiusOnCheck(
            atom: GORadioAtom,
            animation: ValueAnimator
        ) {
            atom.internalCircleRadius = animation.animatedValue as Float
            atom.container.invalidate()
        }

        fun updateColorOnCheck(atom: GORadioAtom, animation: ValueAnimator) {
            if (atom.container.isEnabled) atom.externalCircleColor = animation.animatedValue as Int
            atom.container.invalidate()
        }

        fun updateRadiusOnUncheck(atom: GORadioAtom, animation: ValueAnimator) {
            atom.internalCircleRadius = animation.animatedValue as Float
            atom.container.invalidate()
        }

        fun updateColorOnUncheck(atom: GORadioAtom, animation: ValueAnimator) {
            if (atom.container.isEnabled) atom.externalCircleColor = animation.animatedValue as Int
            atom.container.invalidate()
        }
    }

    private lateinit var container: View
    /**
     * Delegates.notNull makes reading any of these before init throws IllegalStateException; init
     * sets them through setChecked and initAppearance.
     */
    private var mChecked by Delegates.notNull<Boolean>()
    private var internalCircleColor by Delegates.notNull<Int>()
    private var internalCircleRadius by Delegates.notNull<Float>()
    private var externalCircleColor by Delegates.notNull<Int>()

    private val internalPaint = Paint()
    private val externalPaint = Paint()

    /**
     * Outer circle radius in pixels, set only in initAppearance and never animated, so it alone
     * determines getSize.
     */
    private var externalRadius = 0f

    private var animatorSet: AnimatorSet? = null

    private fun isChecked(): Boolean = mChecked

    private fun setChecked(state: Boolean) {
        mChecked = state
    }

    override fun init(container: View, checked: Boolean) {
        this.container = container
        setChecked(checked)
        initAppearance()
        if (!container.isEnabled) applyDisabledAppearance()
    }

    /**
     * AnimatorSet.end jumps the running animators to their final values and fires onAnimationEnd,
     * so AnimListener commits the target checked state before the set is dropped.
     */
    override fun endAnim() {
        animatorSet?.end()
        animatorSet = null
    }

    // Stores the target checked state once the animation has ended
    private class AnimListener(
        private val atom: GORadioAtom,
        private val checked: Boolean
    ) : Animator.AnimatorListener {

        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            atom.setChecked(checked)
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * The radius shrinks from 0 to 200 ms, and the colour fade, delayed by 100 ms, runs from 100
     * to 300 ms, so the whole set lasts 300 ms. Both start from the fixed checked radius and
     * colour, not from the current field values.
     */
    override fun playUnCheckAnim() {
        endAnim()
        val va1 = ValueAnimator.ofFloat(
            getCheckedRadius(),
            getUncheckedRadius()
        ).apply {
            duration = 200
            addUpdateListener { GORadioAtom.updateRadiusOnUncheck(this@GORadioAtom, it) }
        }
        val va2 = ValueAnimator.ofArgb(
            getCheckedColor(),
            getUncheckedColor()
        ).apply {
            duration = 200
            startDelay = 100
            addUpdateListener { GORadioAtom.updateColorOnUncheck(this@GORadioAtom, it) }
        }
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
        }
        animatorSet?.run {
            playTogether(va1, va2)
            start()
            // mChecked stays true until the set finishes, so isChecked during the animation still
            // reports the old state.
            addListener(AnimListener(this@GORadioAtom, false))
        }
    }

    /**
     * Mirror of playUnCheckAnim: the inner radius grows, the outer colour then moves to the
     * selected colour, and mChecked becomes true only at the end.
     */
    override fun playCheckAnim() {
        endAnim()
        val va1 = ValueAnimator.ofFloat(
            getUncheckedRadius(),
            getCheckedRadius()
        ).apply {
            duration = 200
            addUpdateListener { GORadioAtom.updateRadiusOnCheck(this@GORadioAtom, it) }
        }
        val va2 = ValueAnimator.ofArgb(
            getUncheckedColor(),
            getCheckedColor()
        ).apply {
            duration = 200
            startDelay = 100
            addUpdateListener { GORadioAtom.updateColorOnCheck(this@GORadioAtom, it) }
        }
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
        }
        animatorSet?.run {
            playTogether(va1, va2)
            start()
            addListener(AnimListener(this@GORadioAtom, true))
        }
    }

    /**
     * Returns early when the requested state already matches container.isEnabled. Enabling
     * restores the colours and inner radius for the current checked flag, while disabling
     * recolours only and keeps the current inner radius.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled == container.isEnabled) return
        endAnim()
        if (enabled) {
            initAppearance()
        } else {
            applyDisabledAppearance()
        }
    }

    override fun getSize(): Pair<Int, Int> = run {
        // Rounds the diameter up so the circle fits: a radius of 9.3 px gives 18.6 and then 19, so
        // the size is (19, 19).
        ceil(externalRadius * 2).toInt().let { it to it }
    }

    private fun initAppearance() {
        internalCircleColor = GOResUtils.getColor(context, R.color.go_selector_icon_background_color)
        internalCircleRadius = getTargetInternalRadius()
        internalPaint.style = Paint.Style.FILL
        externalRadius = GOResUtils.getDimens(context, R.dimen.go_single_selector_external_circle_radius)
        externalCircleColor = getTargetExternalColor()
        externalPaint.style = Paint.Style.FILL
    }

    /**
     * The outer colour is the same disabled colour in both cases. A checked atom keeps the normal
     * inner background, while an unchecked one uses the disabled inner background.
     */
    private fun applyDisabledAppearance() {
        if (isChecked()) {
            internalCircleColor = GOResUtils.getColor(context, R.color.go_selector_icon_background_color)
            externalCircleColor = GOResUtils.getColor(context, R.color.go_selector_text_icon_disabled_color)
        } else {
            internalCircleColor = GOResUtils.getColor(context, R.color.go_selector_icon_background_disabled_color)
            externalCircleColor = GOResUtils.getColor(context, R.color.go_selector_text_icon_disabled_color)
        }
    }

    private fun getTargetInternalRadius(): Float = if (isChecked()) getCheckedRadius() else getUncheckedRadius()

    private fun getTargetExternalColor(): Int = if (isChecked()) getCheckedColor() else getUncheckedColor()

    /**
     * The outer circle is drawn first so the inner one covers its centre, leaving a ring whose
     * width is externalRadius minus internalCircleRadius.
     */
    override fun onDraw(canvas: Canvas) {
        internalPaint.color = internalCircleColor
        externalPaint.color = externalCircleColor
        canvas.drawCircle(container.measuredWidth / 2f, container.measuredHeight / 2f, externalRadius, externalPaint)
        canvas.drawCircle(container.measuredWidth / 2f, container.measuredHeight / 2f, internalCircleRadius, internalPaint)
    }

    private fun getCheckedColor(): Int = GOResUtils.getColor(context, R.color.go_selector_icon_enable_selected_color)

    private fun getUncheckedColor(): Int = GOResUtils.getColor(context, R.color.go_selector_icon_enable_unselected_color)

    private fun getCheckedRadius(): Float = GOResUtils.getDimens(context, R.dimen.go_single_selector_internal_circle_radius_checked)

    private fun getUncheckedRadius(): Float = GOResUtils.getDimens(context, R.dimen.go_single_selector_internal_circle_radius_unchecked)

    /**
     * Resolved through container on each use, so it requires init to have run.
     */
    private val context: Context
        get() = container.context
}
