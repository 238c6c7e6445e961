package com.didi.payment.wallet_ui.loading

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.dp2pxInt

/**
 * Indeterminate page loading: a bar a third of the width runs across the top edge of the view
 * while loading. The view is gone when stopped. start(true) also swallows the touches that land
 * on the view, so a view laid over the page blocks it until stop.
 */
open class WalletLoadingProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val barHeight = 3f.dp2pxInt()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = UiUtils.getThemeBgColor()
    }

    private var progress = 0f

    private var interceptTouch = false

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1200L
        repeatCount = ValueAnimator.INFINITE
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
    }

    val isLoading: Boolean
        get() = animator.isStarted

    init {
        visibility = GONE
    }

    @JvmOverloads
    fun start(interceptTouch: Boolean = false) {
        this.interceptTouch = interceptTouch
        visibility = VISIBLE
        if (!animator.isStarted) {
            animator.start()
        }
    }

    fun stop() {
        animator.cancel()
        interceptTouch = false
        visibility = GONE
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(barHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!animator.isStarted) return
        val w = width.toFloat()
        val segment = w / 3f
        // From fully left of the view to fully right of it.
        val left = -segment + (w + segment) * progress
        canvas.drawRect(left, 0f, left + segment, barHeight.toFloat(), paint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return interceptTouch || super.onTouchEvent(event)
    }
}
