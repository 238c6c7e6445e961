/*
 * Abstract themed button that can swap its content for three pulsing loading dots. startLoading
 * hides content through the subclass, optionally shows a loading dialog, disables clicks and
 * starts an endless animator. Each animator frame stores an alpha in animAlpha and invalidates,
 * and onDraw paints the dots only while the animator is started; stopLoading reverses these steps.
 * Measure specs pass through localConfig by btnType, and type changes reach subclasses through
 * onTypeChange.
 */
package com.didi.payment.wallet_ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.loading.WalletLoadingDialog

@SuppressLint("UseKtx")
abstract class WalletButtonBase @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : WalletThemeContainer(context, attrs, defStyleAttr, defStyleRes) {

    @WalletButtonType
    var btnType: Int = 0
    /**
     * Text from android:text, read once at construction and never updated afterwards.
     */
    val attrText: String?

    private val animPaint by lazy {
        createAnimPaint()
    }
    var animAlpha = 0

    var loadingDialog: WalletLoadingDialog? = null

    /**
     * Built on first access, including from isLoading or onDraw; its update listener keeps a
     * reference to this view.
     */
    private val loadingAnimator by lazy {
        createLoadingAnimator(this)
    }

    val isLoading: Boolean
        get() = loadingAnimator.isStarted

    /**
     * Property forms of btnLevel / setLevel and btnType / setType.
     */
    var level: Int
        get() = btnLevel
        /**
         * JvmName keeps each property setter from clashing on the JVM with the setLevel(int) and
         * setType(int) functions.
         */
        @JvmName("changeLevel") set(value) = setLevel(value)

    var type: Int
        get() = btnType
        @JvmName("changeType") set(value) = setType(value)

    init {
        isClickable = true
        val ta = context.obtainStyledAttributes(attrs, R.styleable.WalletButtonBase)
        btnType = ta.getInt(R.styleable.WalletButtonBase_btnType, WalletButtonType.TYPE_BIG)
        attrText = ta.getString(R.styleable.WalletButtonBase_android_text)
        ta.recycle()
        // Starts fully opaque so dot one is drawn solid until the first animator update arrives.
        animAlpha = 255
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (loadingAnimator.isStarted) {
            // Color is set first because setting it also resets the paint's alpha, which each dot
            // below then overrides.
            animPaint.color = localConfig.getEnableTextColor(btnLevel)
            val w = width
            val h = height
            val centerX = w / 2f
            val centerY = h / 2f

            //小圆点的半径+间隔距离
            val dotRadius = h * 6 / 104f
            val dotStep = dotRadius * 4
            //小圆点1
            animPaint.alpha = animAlpha
            canvas.drawCircle(centerX - dotStep, centerY, dotRadius, animPaint)
            // animAlpha runs 255 to 66, so alpha runs 0 to 189; animAlpha 200 gives dot 2 an alpha
            // of 124 and dot 3 an alpha of 121, keeping the three dots out of step.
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
        // Both specs are rewritten by localConfig for the current btnType before the normal
        // measure.
        super.onMeasure(localConfig.getMeasureWidthSpec(btnType, widthMeasureSpec), localConfig.getMeasureHeightSpec(btnType, heightMeasureSpec))
    }


    @JvmOverloads
    open fun setType(@WalletButtonType type: Int = btnType) {
        // An unchanged value returns early, so onTypeChange fires only on a real change; the
        // no-argument overload always returns here.
        if (type == btnType) {
            return
        }
        btnType = type
        onTypeChange()
    }


    @JvmOverloads
    fun startLoading(withDialog: Boolean = false) {
        // A second start while running is ignored; the dialog is created once and then reused.
        if (!loadingAnimator.isStarted) {
            if (withDialog) {
                if (loadingDialog == null) {
                    loadingDialog = WalletLoadingDialog.createEmpty(context)
                }
                loadingDialog!!.show()
            }
            onConfigEnableBg()
            isClickable = false
            hideContent()
            loadingAnimator.start()
        }
    }

    fun stopLoading() {
        if (loadingAnimator.isStarted) {
            // Any dialog created by an earlier start is dismissed, even if this loading run did
            // not show it.
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
            configEnabledBg()
            isClickable = true
            showContent()
            loadingAnimator.cancel()
        }
    }

    abstract fun hideContent()
    abstract fun showContent()
    abstract fun onTypeChange()

    companion object {

        private fun createAnimPaint(): Paint {
            val p = Paint()
            p.style = Paint.Style.FILL
            p.isAntiAlias = true
            return p
        }

        private fun createLoadingAnimator(base: WalletButtonBase): ValueAnimator {
            // Alpha moves linearly from 255 to 66 in one second, then reverses, repeating until
            // cancel.
            val animator = ValueAnimator.ofInt(255, 66)
            animator.duration = 1000L
            animator.repeatCount = ValueAnimator.INFINITE
            animator.repeatMode = ValueAnimator.REVERSE
            animator.interpolator = LinearInterpolator()
            animator.addUpdateListener { animation: ValueAnimator -> updateAnimAlpha(base, animation) }
            return animator
        }

        private fun updateAnimAlpha(base: WalletButtonBase, animation: ValueAnimator) {
            val v = animation.animatedValue
            val a = v as? Int
            if (a != null) {
                base.animAlpha = a
                base.invalidate()
            }
        }
    }
}
