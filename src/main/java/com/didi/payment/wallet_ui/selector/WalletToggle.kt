/*
 * A custom view that draws a rounded track with a circular thumb, which sits at the left end when
 * off and the right end when on. Colors and the default size come from a config that is resolved
 * once per process through DRouter, or from an empty config object when no service is found, and
 * subclasses may replace it through initConfig during construction. All geometry fields are
 * derived from width and height in setSize, so any size change must go through it. The open and
 * close methods move the thumb, recolor the paints and then request a redraw.
 */
package com.didi.payment.wallet_ui.selector

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.R
import com.didi.payment.wallet_ui.config.IWalletToggleConfig
import com.didi.payment.wallet_ui.getViewSize
import kotlin.math.ceil

open class WalletToggle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    private var width = 0f
    private var height = 0f
    private var thumbX = 0f
    private var pressed = false
    @WalletToggleStatus
    private var toggleStatus = WalletToggleStatus.OFF
    private var thumbInset = 0f
    private var thumbRadius = 0f
    private var radius = 0f

    @ColorInt
    private var closeBgColor: Int = 0

    @ColorInt
    private var openBgColor: Int = 0

    @ColorInt
    private var btnCloseBgColor: Int = 0

    @ColorInt
    private var btnOpenBgColor: Int = 0

    private var trackPaint: Paint = Paint().apply {
        isAntiAlias = true
    }

    private var thumbPaint: Paint = Paint().apply {
        isAntiAlias = true
    }

    lateinit var config: IWalletToggleConfig

    companion object {
        /**
         * Shared by every instance; assigning it later affects only toggles built afterward,
         * because init copies its colors and size into each instance.
         */
        var globalConfig: IWalletToggleConfig =
            DRouter.build(IWalletToggleConfig::class.java).getService() ?: object : IWalletToggleConfig {}
    }

    init {
        // This runs from the constructor, so a subclass override executes before the subclass's
        // own fields are initialized.
        config = initConfig(globalConfig)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.WalletToggle)
        // Any value other than OFF is drawn with the on colors and the on thumb position.
        toggleStatus = ta.getInt(R.styleable.WalletToggle_toggleStatus, WalletToggleStatus.OFF)
        ta.recycle()

        closeBgColor = config.closeBg
        openBgColor = config.openBg
        btnCloseBgColor = config.btnCloseBg
        btnOpenBgColor = config.btnOpenBg
        if (toggleStatus == WalletToggleStatus.OFF) {
            trackPaint.color = closeBgColor
            thumbPaint.color = btnCloseBgColor
        }
        else {
            trackPaint.color = openBgColor
            thumbPaint.color = btnOpenBgColor
        }
        setSize(config.width, config.height)
    }

    private fun setSize(width: Float, height: Float) {
        this.width = width
        this.height = height
        // Example: a height of 24 gives an inset of 2, a radius of 12 and a thumb radius of 10,
        // leaving a 2-unit ring of track around the thumb.
        thumbInset = height / 12f
        radius = height / 2
        thumbRadius = radius - thumbInset
        thumbX = if (toggleStatus == WalletToggleStatus.OFF) radius else width - radius
    }

    open fun initConfig(originConfig: IWalletToggleConfig): IWalletToggleConfig {
        config = originConfig
        return config
    }

    fun isOpen() = toggleStatus == WalletToggleStatus.ON

    fun open() {
        // Returns early when the toggle is already on, so repeated calls skip both the recolor and
        // the redraw.
        if (toggleStatus == WalletToggleStatus.ON) return
        toggleStatus = WalletToggleStatus.ON
        thumbX = width - radius
        trackPaint.color = openBgColor
        thumbPaint.color = btnOpenBgColor
        invalidate()
    }

    fun close() {
        if (toggleStatus == WalletToggleStatus.OFF) return
        toggleStatus = WalletToggleStatus.OFF
        thumbX = radius
        trackPaint.color = closeBgColor
        thumbPaint.color = btnCloseBgColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Shifts the origin so that the track and thumb, which are laid out from zero, sit inside
        // the padding.
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())

        // Track
        canvas.drawRoundRect(0f, 0f, width, height, radius, radius, trackPaint)

        // Thumb
        canvas.drawCircle(thumbX, radius, thumbRadius, thumbPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Current content size rounded up; padding is added before consulting getViewSize and
        // subtracted from its result.
        val originWidth = ceil(width).toInt()
        val originHeight = ceil(height).toInt()

        val hPadding = paddingLeft + paddingRight
        val vPadding = paddingTop + paddingBottom

        var expectWidth = getViewSize(widthMeasureSpec, originWidth + hPadding) - hPadding
        var expectHeight = getViewSize(heightMeasureSpec, originHeight + vPadding) - vPadding

        // 测量尺寸与当前尺寸不同：宽不小于高时采用测量尺寸，否则保持当前尺寸
        if (expectWidth != originWidth || expectHeight != originHeight) {
            val showWidth = when {
                expectWidth < expectHeight -> originWidth
                else -> expectWidth
            }
            val showHeight = when {
                expectWidth < expectHeight -> originHeight
                else -> expectHeight
            }
            setSize(showWidth.toFloat(), showHeight.toFloat())
            expectWidth = showWidth
            expectHeight = showHeight
        }
        // EXACTLY specs make the base View record precisely the chosen size plus padding.
        val finalMeasureWidth = MeasureSpec.makeMeasureSpec(
            expectWidth + hPadding,
            MeasureSpec.EXACTLY
        )
        val finalMeasureHeight = MeasureSpec.makeMeasureSpec(
            expectHeight + vPadding,
            MeasureSpec.EXACTLY
        )
        super.onMeasure(finalMeasureWidth, finalMeasureHeight)
    }

}
