/*
 * Draws a fixed 20dp stepper button as a stroked circle with a plus or minus sign inside, on a
 * solid grey background. The base stepper's draw hooks choose which icon to draw. Each hook passes
 * one of two fixed greys, for normal or limited state, to drawAddIcon or drawSubIcon. Those two
 * methods share a single stroke Paint and the geometry fields, which are computed once at
 * construction.
 */
package com.didi.payment.wallet_ui.stepper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.dp2px
import com.didi.payment.wallet_ui.dp2pxInt

/**
 * 数值加减器，线型图标样式
 */
open class WalletLinearStepper @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0) : WalletStepper(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * 图标宽高
     */
    val iconSize = 20f.dp2pxInt()

    /**
     * 线段起始x偏移量
     */
    val armStart = 6f.dp2px()

    /**
     * 线段尽头x偏移量
     */
    val armEnd = 14f.dp2px()

    /**
     * 线段中心x偏移量
     */
    val iconCenter = iconSize.toFloat() / 2

    /**
     * 圆线宽
     */
    val strokeWidth = 1.5f.dp2px()

    /**
     * 圆半径
     */
    val circleRadius = iconCenter - strokeWidth / 2

    /**
     * Colour for both icons in the normal state; drawNormalAdd and drawNormalSub draw with it
     * instead of the colour argument they receive.
     */
    val normalColor = UiUtils.getColor(R.color.go_color_grey_1)

    /**
     * Colour for both icons in the limited state; it likewise replaces the colour argument in
     * drawLimitAdd and drawLimitSub.
     */
    val limitColor = UiUtils.getColor(R.color.go_color_grey_3)

    /**
     * One stroke Paint shared by both icons, so each draw method must set its colour before
     * drawing. The 1.5dp width matches strokeWidth, which circleRadius depends on.
     */
    val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f.dp2px()
    }

    /**
     * Gives the whole view a solid grey_6 background, replacing any background set before this
     * block runs.
     */
    init {
        UiUtils.getColor(R.color.go_color_grey_6).let {
            background = ColorDrawable(it)
        }
    }

    /**
     * Ignores the parent's specs and forces an exact iconSize square; the drawing coordinates
     * assume these bounds.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY)
        )
    }

    /**
     * 绘制软禁用内容-加按钮
     */
    override fun drawLimitAdd(canvas: Canvas, @ColorInt addLimitColor: Int) {
        // The addLimitColor argument is not used here; the fixed limitColor is drawn.
        drawAddIcon(canvas, limitColor)
    }

    /**
     * 绘制软禁用内容-减按钮
     */
    override fun drawLimitSub(canvas: Canvas, @ColorInt subLimitColor: Int) {
        drawSubIcon(canvas, limitColor)
    }

    /**
     * 绘制正常启用内容-加按钮
     */
    override fun drawNormalAdd(canvas: Canvas, @ColorInt addNormalColor: Int) {
        drawAddIcon(canvas, normalColor)
    }

    /**
     * 绘制正常启用内容-减按钮
     */
    override fun drawNormalSub(canvas: Canvas, @ColorInt subNormalColor: Int) {
        drawSubIcon(canvas, normalColor)
    }

    /**
     * 绘制正常启用背景
     */
    override fun onConfigEnableBg() {
        // Only requests a redraw, because the icon colours come from the draw hooks and there is
        // no background drawable to swap.
        invalidate()
    }

    /**
     * 绘制正常禁用背景
     */
    override fun onConfigDisableBg() {
        invalidate()
    }

    /**
     * 绘制按压背景
     */
    override fun onConfigPressedBg() {

    }

    /**
     * Draws the circle at radius iconCenter minus half the stroke, so the stroke's outer edge
     * meets the 20dp bounds: 10 - 0.75 = 9.25dp. It then draws a horizontal and a vertical arm
     * from 6dp to 14dp, each 8dp long and centred on 10dp, to form the plus.
     */
    fun drawAddIcon(canvas: Canvas, @ColorInt color: Int) {
        paint.color = color
        canvas.drawCircle(iconCenter, iconCenter, circleRadius, paint)
        canvas.drawLine(armStart, iconCenter, armEnd, iconCenter, paint)
        canvas.drawLine(iconCenter, armStart, iconCenter, armEnd, paint)
    }

    /**
     * Draws the same circle and horizontal arm as drawAddIcon but leaves out the vertical arm, so
     * the two icons differ only by that arm.
     */
    fun drawSubIcon(canvas: Canvas, @ColorInt color: Int) {
        paint.color = color
        canvas.drawCircle(iconCenter, iconCenter, circleRadius, paint)
        canvas.drawLine(armStart, iconCenter, armEnd, iconCenter, paint)
    }

}
