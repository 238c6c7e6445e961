/*
 * A ViewFlipper that walks its children forward to the last one, then backward to the first, and
 * so on, and draws a half-transparent white slanted band that sweeps across the view. startAnima
 * starts the automatic flipping and the sweep animator. When each 500 ms sweep ends, flipRunnable
 * is posted to run again 4500 ms later, so a sweep starts about every 5 seconds. stopAnima, also
 * called on detach, ends both loops.
 */
package com.didi.payment.wallet.global.wallet.view.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ViewFlipper
import com.didi.payment.home.R

class FlowViewFlipper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    private val slideBottomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in)
    private val slideTopOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_out)
    private val slideTopInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_in)
    private val slideBottomOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var progress = 0f

    /**
     * progress runs from 0 to 1 once per start, and each frame redraws the band through
     * invalidate.
     */
    private val progressAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 500
        repeatMode = ValueAnimator.RESTART
        repeatCount = 0
        interpolator = LinearInterpolator()  // 使用线性插值器使移动匀速
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // flipRunnable is declared below this point, but it is only read when a sweep
                // ends, after construction has finished.
                handler.postDelayed(flipRunnable, 4500)
            }
        })
    }

    private val flipRunnable = Runnable { progressAnimator.start() }

    init {
        setInAnimation(slideBottomInAnim)
        setOutAnimation(slideTopOutAnim)
        paint.apply {
            color = Color.WHITE
            alpha = 128
            style = Paint.Style.FILL
        }
    }

    /**
     * Builds a band 0.3 × width wide that leans left as it goes down, ending at x = 0. With w =
     * 1000 and h = 100, the top edge spans −300..0 and the bottom edge spans −380..−80.
     */
    private fun buildPath(w: Int, h: Int) {
        val hf = h.toFloat()
        path.reset()
        path.apply {
            moveTo(-w * 0.3f, 0f)
            lineTo(0f, 0f)
            lineTo(-0.8f * hf, hf)
            lineTo(-0.8f * hf - w * 0.3f, hf)
            close()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnima()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // At progress 0 the offset is −0.3w, so the band is off the left side. At progress 1 it is
        // 1.7w, so the top edge sits at 1.4w..1.7w, past the right side.
        canvas.translate((progress * 2 - 0.3f) * width, 0f)
        canvas.drawPath(path, paint)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        buildPath(w, h)
    }

    private var isReversed = false
    override fun showNext() {
        // With one or no children, showNext and showPrevious would call each other forever, so
        // they return early instead.
        if (childCount <= 1) return
        // With three children the order is 0, 1, 2, 1, 0, 1, and so on. At either end, the
        // direction flag and the slide animations switch before moving.
        if (isReversed || displayedChild >= childCount - 1) {
            isReversed = true
            setInAnimation(slideTopInAnim)
            setOutAnimation(slideBottomOutAnim)
            showPrevious()
        } else {
            super.showNext()
        }
    }

    override fun showPrevious() {
        if (!isReversed || displayedChild <= 0) {
            isReversed = false
            setInAnimation(slideBottomInAnim)
            setOutAnimation(slideTopOutAnim)
            showNext()
        } else {
            super.showPrevious()
        }
    }

    fun startAnima() {
        stopAnima()
        startFlipping()
        progressAnimator.start()
    }

    fun stopAnima() {
        stopFlipping()
        progressAnimator.cancel()
        // Animator.cancel fires onAnimationEnd, which posts flipRunnable again, so it must be
        // removed after the cancel.
        handler.removeCallbacks(flipRunnable)
    }
}
