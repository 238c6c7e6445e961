/*
 * Draws a square stepper button whose plus or minus glyph is stroked as lines. The base stepper's
 * onDraw picks which hook runs and with what colour, so this subclass supplies only the geometry.
 * It forces the view to an exact 40dp square, clips it to 14dp rounded corners, and reuses one
 * paint whose colour each hook sets before drawing.
 */
package com.didi.payment.wallet_ui.stepper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui.clipRoundCorner
import com.didi.payment.wallet_ui.dp2px
import com.didi.payment.wallet_ui.dp2pxInt

open class WalletPlanarStepper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : WalletStepper(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The drawing coordinates below are derived from this value, not from the size getters, so
     * overriding the getters alone leaves the glyph where it is.
     */
    private val planarSize: Int = dp2pxInt(40f)

    /**
     * 绘制内部 + 和 - 的起始点，以左上角为 "原点"
     */
    private val startOffset = dp2px(14f).toFloat()
    private val endOffset = dp2px(26f).toFloat()
    /**
     * With the 40dp size, center is 20dp, so each stroke runs from 14dp to 26dp: a 12dp line
     * centred in the square.
     */
    private val center = planarSize.toFloat() / 2f

    val linePaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = dp2px(2f)
    }

    init {
        clipRoundCorner(dp2px(14f).toFloat())
    }

    open fun getPlanarWidth(): Int {
        return planarSize
    }

    open fun getPlanarHeight(): Int {
        return planarSize
    }

    /**
     * The parent's specs are ignored and exact sizes from the getters are passed up, so layout
     * params cannot stretch the button.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(getPlanarWidth(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getPlanarHeight(), MeasureSpec.EXACTLY)
        )
    }

    override fun drawNormalAdd(canvas: Canvas, @ColorInt addNormalColor: Int) {
        linePaint.color = addNormalColor
        // draw -
        canvas.drawLine(startOffset, center, endOffset, center, linePaint)
        // draw ｜
        canvas.drawLine(center, startOffset, center, endOffset, linePaint)
    }

    override fun drawNormalSub(canvas: Canvas, @ColorInt subNormalColor: Int) {
        linePaint.color = subNormalColor
        // draw -
        canvas.drawLine(startOffset, center, endOffset, center, linePaint)
    }

    /**
     * Draws the same plus as the normal state; only the colour passed in differs.
     */
    override fun drawLimitAdd(canvas: Canvas, @ColorInt addLimitColor: Int) {
        linePaint.color = addLimitColor
        // draw -
        canvas.drawLine(startOffset, center, endOffset, center, linePaint)
        // draw ｜
        canvas.drawLine(center, startOffset, center, endOffset, linePaint)
    }

    override fun drawLimitSub(canvas: Canvas, @ColorInt subLimitColor: Int) {
        linePaint.color = subLimitColor
        // draw -
        canvas.drawLine(startOffset, center, endOffset, center, linePaint)
    }
}
