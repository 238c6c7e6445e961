/*
 * Draws a toggle switch onto a host view's canvas as a pill-shaped track with a circular thumb
 * resting at the left or right end. init must run first, because it stores the container, fills
 * the not-null size properties and picks the colors; any other call made before it throws. The
 * check and uncheck animations slide thumbCenterX between its two bounds while blending
 * trackColor, and they invalidate the container on every frame so onDraw repaints with the new
 * values. The checked flag changes only when an animation set ends, and endAnim is the shared way
 * to stop a running set.
 */
package com.didi.go_design.widget.selector

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.didi.go_design.R
import com.didi.go_design.utils.GOResUtils
import kotlin.properties.Delegates

class GOSwitchAtom : ICustomSelectorAtom {
    private lateinit var mContainer: View
    /**
     * Only valid after init, because mContainer is lateinit.
     */
    private val context: Context get() = mContainer.context
    private val thumbPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    var thumbSize by Delegates.notNull<Int>()
    private val trackPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val trackRect = RectF()
    var trackWidth by Delegates.notNull<Int>()
    var trackHeight by Delegates.notNull<Int>()
    var trackColor by Delegates.notNull<Int>()
    var trackPadding by Delegates.notNull<Int>()
    var thumbCenterXMin by Delegates.notNull<Int>()
    var thumbCenterXMax by Delegates.notNull<Int>()
    var thumbCenterX by Delegates.notNull<Int>()
    var thumbCenterY by Delegates.notNull<Int>()
    /**
     * Decides which end the thumb starts at and which track color is used. The animations change
     * it only from their end callbacks.
     */
    private var mChecked by Delegates.notNull<Boolean>()

    override fun init(container: View, checked: Boolean) {
        this.mContainer = container
        this.mChecked = checked
        initDimensions()
        if (container.isEnabled) applyCheckedColors() else applyDisabledColors()
    }

    private fun initDimensions() {
        trackWidth = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_switch_track_width)
        trackHeight = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_switch_track_height)
        thumbSize = GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_switch_thumb_size)
        trackPadding =
            GOResUtils.getDimensionPixelSize(context, R.dimen.go_comp_switch_track_padding)

        // Thumb centers stay one padding plus one radius inside each track edge; for example,
        // width 44, padding 2 and thumb 20 give a range of 12 to 32. Integer halving drops the
        // extra pixel of an odd thumb size.
        thumbCenterXMin = trackPadding + thumbSize / 2
        thumbCenterXMax = trackWidth - trackPadding - thumbSize / 2
        thumbCenterX = if (mChecked) thumbCenterXMax else thumbCenterXMin
        // The track is drawn from y 0, so halving its height puts the thumb on the track's
        // midline.
        thumbCenterY = trackHeight / 2
    }

    override fun getSize(): Pair<Int, Int> {
        return Pair(trackWidth, trackHeight)
    }

    override fun onDraw(canvas: Canvas) {
        // Draw track.
        trackRect.set(0f, 0f, trackWidth.toFloat(), trackHeight.toFloat())
        trackPaint.color = trackColor
        // A corner radius of half the height gives the rectangle fully round ends.
        canvas.drawRoundRect(trackRect, trackHeight / 2f, trackHeight / 2f, trackPaint)

        // Draw thumb.
        canvas.drawCircle(
            thumbCenterX.toFloat(),
            thumbCenterY.toFloat(),
            thumbSize / 2f,
            thumbPaint
        )
    }

    override fun endAnim() {
        // end() jumps the running set to its final values, which fires onAnimationEnd and so
        // commits the checked flag before the reference is dropped.
        animatorSet?.end()
        animatorSet = null
    }

    override fun setEnabled(enabled: Boolean) {
        // Compares against the container's current flag, so this must be called before the
        // container's own enabled state changes; otherwise the colors stay as they are.
        if (enabled == mContainer.isEnabled) return
        endAnim()
        if (enabled) applyCheckedColors() else applyDisabledColors()
    }

    private var animatorSet: AnimatorSet? = null

    override fun playCheckAnim() {
        endAnim()
        // Starts from the current thumb position rather than the minimum, so calling this when the
        // thumb is already at the maximum leaves it in place.
        val thumbAnimator = ValueAnimator.ofInt(thumbCenterX, thumbCenterXMax).apply {
            duration = 200
            addUpdateListener {
                thumbCenterX = it.animatedValue as Int
                mContainer.invalidate()
            }
        }
        // The color always runs from the off color to the on color, whatever trackColor held
        // before.
        val colorAnimator = ValueAnimator.ofArgb(GOResUtils.getColor(context, R.color.go_comp_switch_track_color_off), GOResUtils.getColor(context, R.color.go_comp_switch_track_color_on)).apply {
            // The color starts 100 ms into the 200 ms slide and finishes at 300 ms, so the whole
            // set lasts 300 ms.
            startDelay = 100
            duration = 200
            addUpdateListener {
                trackColor = (it.animatedValue as Int)
                mContainer.invalidate()

            }
        }
        animatorSet = AnimatorSet().apply {
            playTogether(thumbAnimator, colorAnimator)
            start()
            // The listener is attached after start(), yet it still receives the end callback,
            // including the one that endAnim triggers.
            addListener((object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    mChecked = true
                }

                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}
            }))
        }
    }

    override fun playUnCheckAnim() {
        endAnim()
        // Mirrors playCheckAnim: the thumb slides toward the minimum, the track blends from on to
        // off, and the checked flag is cleared when the set ends.
        val thumbAnimator = ValueAnimator.ofInt(thumbCenterX, thumbCenterXMin).apply {
            duration = 200
            addUpdateListener {
                thumbCenterX = it.animatedValue as Int
                mContainer.invalidate()
            }
        }
        val colorAnimator = ValueAnimator.ofArgb(GOResUtils.getColor(context, R.color.go_comp_switch_track_color_on), GOResUtils.getColor(context, R.color.go_comp_switch_track_color_off)).apply {
            startDelay = 100
            duration = 200
            addUpdateListener {
                trackColor = (it.animatedValue as Int)
                mContainer.invalidate()
            }
        }
        animatorSet = AnimatorSet().apply {
            playTogether(thumbAnimator, colorAnimator)
            start()
            addListener((object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    mChecked = false
                }

                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}
            }))
        }
    }

    /**
     * Sets the enabled colors for whichever state mChecked holds. onDraw never resets thumbPaint,
     * so the thumb keeps this color until the next color change.
     */
    private fun applyCheckedColors() {
        trackColor =
            if (mChecked) getOnTrackColor() else getOffTrackColor()
        thumbPaint.color = GOResUtils.getColor(context, R.color.go_comp_switch_thumb_color)
    }

    /**
     * Uses separate disabled track colors for the on and off states, plus a disabled thumb color.
     */
    private fun applyDisabledColors() {
        trackColor = if (mChecked) GOResUtils.getColor(context, R.color.go_comp_switch_on_track_color_disable)
        else GOResUtils.getColor(context, R.color.go_comp_switch_off_track_color_disable)
        thumbPaint.color = GOResUtils.getColor(context, R.color.go_comp_switch_thumb_color_disable)
    }

    /**
     * Read from resources on every call; no value is cached.
     */
    fun getOnTrackColor() =
        GOResUtils.getColor(context, R.color.go_comp_switch_track_color_on)

    fun getOffTrackColor() =
        GOResUtils.getColor(context, R.color.go_comp_switch_track_color_off)
}
