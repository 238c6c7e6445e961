/*
 * Standalone view that draws only the three pulsing loading dots, with no button content.
 * startLoading disables clicks and starts an endless animator; each frame stores an alpha in
 * animAlpha and invalidates, and onDraw paints the dots only while the animator is started.
 * stopLoading cancels it and re-enables clicks. The dot color comes from android:color or, by
 * default, from the shared button config.
 */
package com.didi.payment.wallet_ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.config.IWalletButtonConfig

open class WalletLoadingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    @ColorInt
    val dotColor: Int

    private val animPaint by lazy {
        createAnimPaint()
    }
    var animAlpha = 0

    /**
     * Set in init from WalletButton.globalConfig; it supplies the default dot color.
     */
    var localConfig: IWalletButtonConfig

    private val loadingAnimator by lazy {
        createLoadingAnimator(this)
    }

    val isLoading: Boolean
        get() = loadingAnimator.isStarted


    init {
        isClickable = true
        val config = WalletButton.globalConfig
        localConfig = initConfig(config)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.WalletLoadingView)
        dotColor = ta.getColor(R.styleable.WalletLoadingView_android_color, localConfig.getEnableTextColor(WalletButtonLevel.LEVEL_SECOND))
        ta.recycle()
        animAlpha = 255
    }


    /**
     * Writes localConfig and returns the same object, which init then assigns as the property's
     * initial value.
     */
    private fun initConfig(originConfig: IWalletButtonConfig): IWalletButtonConfig {
        localConfig = originConfig
        return originConfig
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (loadingAnimator.isStarted) {
            // Color goes first, since setting it also resets the paint's alpha that each dot then
            // sets.
            animPaint.color = dotColor
            val w = width
            val h = height
            val centerX = w / 2f
            val centerY = h / 2f

            //小圆点的半径+间隔距离
            val dotRadius = h / 2f
            val dotStep = dotRadius * 4
            //小圆点1
            animPaint.alpha = animAlpha
            canvas.drawCircle(centerX - dotStep, centerY, dotRadius, animPaint)
            // Same alpha offsets as WalletButtonBase: animAlpha 255 gives the dots alphas of 255,
            // 179 and 66, so the three stay out of step.
            val alpha = 255 - animAlpha
            //补全小圆点2的透明度变化
            if (alpha < 113) {
                animPaint.alpha = 179 - alpha
            } else {
                animPaint.alpha = 208 - animAlpha
            }
            canvas.drawCircle(centerX, centerY, dotRadius, animPaint)
            //补全小圆点3的透明度变化
            if (alpha < 189) {
                animPaint.alpha = 321 - animAlpha
            } else {
                animPaint.alpha = 444 - alpha
            }
            canvas.drawCircle(centerX + dotStep, centerY, dotRadius, animPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures exactly as View does; the dots scale to whatever height results.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun startLoading() {
        // Repeated starts are ignored; cancel in stopLoading clears isStarted, so a later start
        // runs again.
        if (!loadingAnimator.isStarted) {
            isClickable = false
            loadingAnimator.start()
        }
    }

    fun stopLoading() {
        if (loadingAnimator.isStarted) {
            isClickable = true
            loadingAnimator.cancel()
        }
    }

    companion object {

        private fun createAnimPaint(): Paint {
            val p = Paint()
            p.style = Paint.Style.FILL
            p.isAntiAlias = true
            return p
        }

        private fun createLoadingAnimator(base: WalletLoadingView): ValueAnimator {
            // Alpha runs from 255 to 66 over one second and reverses, without end.
            val animator = ValueAnimator.ofInt(255, 66)
            animator.duration = 1000L
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.REVERSE
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener { animation: ValueAnimator -> updateAnimAlpha(base, animation) }
            return animator
        }

        private fun updateAnimAlpha(base: WalletLoadingView, animation: ValueAnimator) {
            val v = animation.animatedValue
            // Values that are not Int are skipped without a redraw.
            val a = v as? Int
            if (a != null) {
                base.animAlpha = a
                base.invalidate()
            }
        }
    }
}
