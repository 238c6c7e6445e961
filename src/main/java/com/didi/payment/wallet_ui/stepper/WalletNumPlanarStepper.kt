/*
 * Draws a 73x30dp planar stepper face. In the normal state it shows the current value as signed
 * text, and in the limited state it shows a plain plus or minus line sign. The geometry fields
 * centre both the signs and the text in the planar area. The sign of the text depends on
 * stepperType, not on which hook draws it. Setting stepperValue triggers a redraw, so the shown
 * number follows the value.
 */
package com.didi.payment.wallet_ui.stepper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui.dp2px
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.text.WalletText

/**
 * 数值加减器，数值平面样式
 * [+3] [-4]
 */
open class WalletNumPlanarStepper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WalletPlanarStepper(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * 平面内容宽
     */
    override fun getPlanarWidth() = 73f.dp2pxInt()

    /**
     * 平面内容高
     */
    override fun getPlanarHeight() = 30f.dp2pxInt()

    /**
     * 文本中心x
     */
    private val textCenterX = getPlanarWidth().toFloat() / 2

    /**
     * 文本中心y
     */
    private val textCenterY = getPlanarHeight().toFloat() / 2

    /**
     * 线段起始x偏移量
     */
    private val lineStartX = 30.5f.dp2px()

    /**
     * 线段尽头x偏移量
     */
    private val lineEndX = 42.5f.dp2px()

    /**
     * 线段上端y偏移量
     */
    private val lineTopY = 9f.dp2px()

    /**
     * 线段下端y偏移量
     */
    private val lineBottomY = 21f.dp2px()

    /**
     * Text uses wallet typeface 1 at 14dp, centred horizontally on the x passed to drawText.
     */
    private val textPaint = TextPaint().apply {
        typeface = WalletText.getWalletTypeface(WalletText.BOLD)
        isAntiAlias = true
        textSize = 14f.dp2px()
        textAlign = Paint.Align.CENTER
    }

    /**
     * Redraws on every assignment so the signed text shown by drawSignedValue matches the new
     * value.
     */
    override var stepperValue: Int
        get() = super.stepperValue
        set(value) {
            super.stepperValue = value
            invalidate()
        }

    /**
     * The horizontal bar runs from 30.5 to 42.5dp, 12dp centred on textCenterX (36.5dp), and the
     * vertical bar runs from 9 to 21dp, centred on textCenterY (15dp), so the plus sits in the
     * middle of the face.
     */
    override fun drawLimitAdd(canvas: Canvas, @ColorInt addLimitColor: Int) {
        // 绘制加法
        linePaint.color = addLimitColor
        canvas.drawLine(lineStartX, textCenterY, lineEndX, textCenterY, linePaint)
        canvas.drawLine(textCenterX, lineTopY, textCenterX, lineBottomY, linePaint)
    }

    override fun drawLimitSub(canvas: Canvas, @ColorInt subLimitColor: Int) {
        // 绘制减法
        linePaint.color = subLimitColor
        canvas.drawLine(lineStartX, textCenterY, lineEndX, textCenterY, linePaint)
    }

    override fun drawNormalAdd(canvas: Canvas, @ColorInt addNormalColor: Int) {
        drawSignedValue(canvas, addNormalColor)
    }

    /**
     * Draws the same text as the add hook; only the colour passed in differs.
     */
    override fun drawNormalSub(canvas: Canvas, @ColorInt subNormalColor: Int) {
        drawSignedValue(canvas, subNormalColor)
    }

    /**
     * The baseline puts the text's top-to-bottom box in the vertical middle. For example, with a
     * height of 90px, top -40 and bottom 10: 45 + 25 - 10 = 60, so the box spans 20..70 and is
     * centred on 45. A stepperType of 1 with value 3 shows "-3"; any other type shows "+3".
     */
    fun drawSignedValue(canvas: Canvas, @ColorInt color: Int) {
        textPaint.color = color
        val fontMetrics = textPaint.fontMetricsInt
        val baseline = getPlanarHeight() / 2 + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
        canvas.drawText(if (stepperType == 1) "-$stepperValue" else "+$stepperValue", textCenterX, baseline.toFloat(), textPaint)
    }
}
