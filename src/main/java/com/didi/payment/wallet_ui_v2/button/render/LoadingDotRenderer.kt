/*
 * Draws three pulsing dots centred in a view while a repeating alpha animation runs. The animator
 * and paint are built lazily on first use, and each animation frame stores the new alpha and
 * invalidates the view. Rendering then reads that shared alpha. start and stop only change the
 * animator's run state, and render draws nothing unless the animator is running.
 */
package com.didi.payment.wallet_ui_v2.button.render

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.animation.LinearInterpolator

class LoadingDotRenderer(private val view: View) {

    private val dotPaint by lazy { createDotPaint() }
    private var alpha = 255
    private val animator by lazy { createAnimator() }

    /**
     * Loading state is taken from the animator, so it is true from start() until stop() cancels
     * it.
     */
    val isLoading: Boolean get() = animator.isStarted

    fun start() {
        if (!animator.isStarted) animator.start()
    }

    fun stop() {
        if (animator.isStarted) animator.cancel()
        // Invalidating after the cancel repaints the view without dots, since render then returns
        // early.
        view.invalidate()
    }

    fun onDetached() {
        stop()
    }

    fun render(canvas: Canvas, width: Int, height: Int, dotColor: Int) {
        if (!isLoading) return
        dotPaint.color = dotColor
        val centerX = width / 2f
        val centerY = height / 2f
        // The dot size scales with height: a 104 px tall view gives radius 6 and a gap of 24
        // between centres.
        val dotRadius = (height * 6) / 104f
        val gap = dotRadius * 4
        dotPaint.alpha = alpha
        canvas.drawCircle(centerX - gap, centerY, dotRadius, dotPaint)
        val reverseAlpha = 0xFF - alpha
        // Each dot gets its own alpha from the shared value. At alpha 255, reverseAlpha is 0, so
        // the middle dot gets 179 and the right dot gets 66. At alpha 66, the left dot is faint
        // while the other two are brighter, giving a moving pulse.
        dotPaint.alpha = if (reverseAlpha < 0x71) (0xB3 - reverseAlpha) else (0xD0 - alpha)
        canvas.drawCircle(centerX, centerY, dotRadius, dotPaint)
        dotPaint.alpha = if (reverseAlpha < 0xBD) (0x141 - alpha) else (0x1BC - reverseAlpha)
        canvas.drawCircle(centerX + gap, centerY, dotRadius, dotPaint)
    }

    private fun createAnimator(): ValueAnimator =
        ValueAnimator.ofInt(255, 0x42).apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = LinearInterpolator()
            addUpdateListener { anim: ValueAnimator ->
                alpha = (anim.animatedValue as? Int) ?: return@addUpdateListener
                view.invalidate()
            }
        }

    private fun createDotPaint(): Paint = Paint().apply {
        this.style = Paint.Style.FILL
        isAntiAlias = true
    }
}
