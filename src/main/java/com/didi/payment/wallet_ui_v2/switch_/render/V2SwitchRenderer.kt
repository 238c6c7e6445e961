/*
 * Draws a switch as a rounded-rectangle track with an oval thumb, sizing both from dimension
 * resources. setChecked and setEnabled update private state and look up colors through
 * SwitchToken. setChecked either applies the new values at once or starts animators for thumb
 * position and track color. Every visible change calls invalidateCallback so its owner can redraw,
 * and draw paints from the current thumbX and trackColor. cleanup cancels any running animators.
 */
package com.didi.payment.wallet_ui_v2.switch_.render

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.switch_.api.SwitchToken

class V2SwitchRenderer(
    private val context: Context
) : SwitchRenderer {

    /**
     * Called after each state change and each animation frame; while null, changes still apply but
     * no redraw is requested.
     */
    override var invalidateCallback: (() -> Unit)? = null

    private var checked = false
    private var enabled = true
    /**
     * Horizontal thumb offset in pixels, between thumbOffsetOff and thumbOffsetOn; animators write
     * intermediate values here.
     */
    private var thumbX: Float
    /**
     * Last applied track color, kept so a color animation starts from what is currently shown.
     */
    private var trackColor: Int
    private var thumbAnimator: ValueAnimator? = null
    private var trackColorAnimator: ValueAnimator? = null

    private val trackDrawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
    }

    private val thumbDrawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
    }

    private val trackWidth = context.resources.getDimensionPixelSize(R.dimen.pay99_dimen_switch_track_width)
    private val trackHeight = context.resources.getDimensionPixelSize(R.dimen.pay99_dimen_switch_track_height)
    private val trackCornerRadius = context.resources.getDimension(R.dimen.pay99_dimen_switch_track_corner_radius)
    private val thumbDiameter = context.resources.getDimensionPixelSize(R.dimen.pay99_dimen_switch_thumb_diameter)
    private val thumbOffsetOff = context.resources.getDimension(R.dimen.pay99_dimen_switch_thumb_offset_off)
    private val thumbOffsetOn = context.resources.getDimension(R.dimen.pay99_dimen_switch_thumb_offset_on)

    /**
     * The initial unchecked, enabled state gets the same colors that OFF_ENABLED resolves to.
     */
    init {
        thumbX = thumbOffsetOff
        trackColor = ContextCompat.getColor(context, R.color.pay99_color_gray_3)
        trackDrawable.cornerRadius = trackCornerRadius
        trackDrawable.setColor(trackColor)
        thumbDrawable.setColor(ContextCompat.getColor(context, R.color.pay99_color_grey_00))
    }

    override val measuredSize: Pair<Int, Int>
        get() = trackWidth to trackHeight

    override fun setChecked(checked: Boolean, animate: Boolean) {
        // The early return keeps a repeated call with the same value from restarting animations.
        if (this.checked == checked) return
        this.checked = checked
        val targetThumbX = if (checked) thumbOffsetOn else thumbOffsetOff
        // Resolved after the field update because both resolvers read checked and enabled.
        val targetTrackColor = resolveTrackColor()
        val targetThumbColor = resolveThumbColor()

        if (animate) {
            animateThumbTo(targetThumbX)
            animateTrackColorTo(targetTrackColor)
            // The thumb color changes instantly even when animating; only the position and the
            // track color are tweened.
            thumbDrawable.setColor(targetThumbColor)
        } else {
            thumbX = targetThumbX
            trackColor = targetTrackColor
            trackDrawable.setColor(targetTrackColor)
            thumbDrawable.setColor(targetThumbColor)
            invalidateCallback?.invoke()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        if (this.enabled == enabled) return
        this.enabled = enabled
        // Enabled changes are never animated; trackColor is stored so a later color animation
        // starts from it.
        trackColorAnimator?.cancel()
        trackColor = resolveTrackColor()
        trackDrawable.setColor(trackColor)
        thumbDrawable.setColor(resolveThumbColor())
        invalidateCallback?.invoke()
    }

    override fun draw(canvas: Canvas) {
        trackDrawable.setBounds(0, 0, trackWidth, trackHeight)
        trackDrawable.draw(canvas)

        // Centers the thumb vertically, e.g. a 25 px track and a 20 px thumb give 2.5.
        val cy = (trackHeight - thumbDiameter) / 2f
        // save and restore confine the translate to the thumb, so later drawing on the same canvas
        // is not shifted.
        canvas.save()
        canvas.translate(thumbX, cy)
        thumbDrawable.setBounds(0, 0, thumbDiameter, thumbDiameter)
        thumbDrawable.draw(canvas)
        canvas.restore()
    }

    /**
     * After cancelling, thumbX and trackColor keep their last frame values, and the next
     * setChecked creates new animators.
     */
    override fun cleanup() {
        thumbAnimator?.cancel()
        trackColorAnimator?.cancel()
        thumbAnimator = null
        trackColorAnimator = null
    }

    /**
     * Both enabled states share one thumb color; the disabled states use separate gray resources
     * for on and off.
     */
    private fun resolveThumbColor(): Int {
        val token = SwitchToken.from(checked, enabled)
        return when (token) {
            SwitchToken.ON_ENABLED -> ContextCompat.getColor(context, R.color.pay99_color_grey_00)
            SwitchToken.ON_DISABLED -> ContextCompat.getColor(context, R.color.pay99_color_gray_4)
            SwitchToken.OFF_ENABLED -> ContextCompat.getColor(context, R.color.pay99_color_grey_00)
            SwitchToken.OFF_DISABLED -> ContextCompat.getColor(context, R.color.pay99_color_gray_3)
        }
    }

    /**
     * Only ON_ENABLED uses yellow_3; ON_DISABLED and OFF_ENABLED share gray_3.
     */
    private fun resolveTrackColor(): Int {
        val token = SwitchToken.from(checked, enabled)
        return when (token) {
            SwitchToken.ON_ENABLED -> ContextCompat.getColor(context, R.color.pay99_color_yellow_3)
            SwitchToken.ON_DISABLED -> ContextCompat.getColor(context, R.color.pay99_color_gray_3)
            SwitchToken.OFF_ENABLED -> ContextCompat.getColor(context, R.color.pay99_color_gray_3)
            SwitchToken.OFF_DISABLED -> ContextCompat.getColor(context, R.color.pay99_color_gray_2)
        }
    }

    private fun animateThumbTo(targetX: Float) {
        // Cancelling first and starting from the current thumbX lets a quick reverse toggle
        // continue from mid-track without a jump.
        thumbAnimator?.cancel()
        thumbAnimator = ValueAnimator.ofFloat(thumbX, targetX).apply {
            duration = ANIMATION_DURATION_MS
            interpolator = FastOutSlowInInterpolator()
            addUpdateListener {
                thumbX = it.animatedValue as Float
                invalidateCallback?.invoke()
            }
            start()
        }
    }

    private fun animateTrackColorTo(targetColor: Int) {
        trackColorAnimator?.cancel()
        trackColorAnimator = ValueAnimator.ofInt(trackColor, targetColor).apply {
            duration = ANIMATION_DURATION_MS
            // Without ArgbEvaluator, ofInt would interpolate the packed ARGB value as one number;
            // the evaluator blends each channel separately.
            setEvaluator(ArgbEvaluator())
            addUpdateListener {
                val color = it.animatedValue as Int
                trackColor = color
                // The drawable is recolored on every frame because draw reads the drawable, not
                // trackColor.
                trackDrawable.setColor(color)
                invalidateCallback?.invoke()
            }
            start()
        }
    }

    companion object {
        /**
         * Duration shared by the thumb and track animators, in milliseconds.
         */
        const val ANIMATION_DURATION_MS = 200L
    }
}
