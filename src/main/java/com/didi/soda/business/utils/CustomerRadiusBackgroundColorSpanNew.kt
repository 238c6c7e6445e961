/*
 * Draws spanned text as a rounded-corner badge whose background is exactly height tall from the
 * line top, then paints the text raised by the font's bottom metric. getSize reserves the text
 * width plus both paddings and both margins, after applying the same textSize and typeface that
 * draw applies, so layout and drawing measure alike. The Builder collects colors, radii, text
 * size, typeface, padding, margins and height, and build() copies them into public fields of the
 * span. The background color is set on the paint first and the text color after the background is
 * filled, so one paint serves both.
 */
package com.didi.soda.business.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.text.style.ReplacementSpan

/**
 * desc : 富文本自定义背景颜色 ReplacementSpan
 */
class CustomerRadiusBackgroundColorSpanNew(builder: Builder) : ReplacementSpan() {
    /**
     * 背景颜色
     */
    @JvmField
    var bgColor: Int? = builder.bgColor
    /**
     * 文字颜色
     */
    @JvmField
    var textColor: Int? = builder.textColor
    /**
     * 顶部左侧 圆角
     */
    @JvmField
    var topLeftRadius = builder.topLeftRadius
    /**
     * 顶部右侧 圆角
     */
    @JvmField
    var topRightRadius = builder.topRightRadius

    /**
     * 底部左侧 圆角
     */
    @JvmField
    var bottomLeftRadius = builder.bottomLeftRadius
    /**
     * 底部右侧 圆角
     */
    @JvmField
    var bottomRightRadius = builder.bottomRightRadius
    /**
     * 文字大小
     */
    @JvmField
    var textSize: Float? = builder.textSize
    /**
     * 文字类型
     */
    @JvmField
    var fontType: Typeface? = builder.fontType
    /**
     * 左侧间距
     */
    @JvmField
    var paddingLeft = builder.paddingLeft
    /**
     * 右侧间距
     */
    @JvmField
    var paddingRight = builder.paddingRight

    /**
     * 左侧外边距
     */
    @JvmField
    var marginLeft = builder.marginLeft

    /**
     * 右侧外边距
     */
    @JvmField
    var marginRight = builder.marginRight

    /**
     * 背景高度,对应文字全高度
     */
    @JvmField
    var height = builder.height


    /**
     * 重写 draw, 绘制背景和text
     */
    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // 设置背景属性
        bgColor?.let { paint.color = it }
        // Null textSize or fontType leaves the incoming paint's values; set values are written
        // onto that paint object.
        textSize?.let {
            paint.textSize = it
        }
        fontType?.let {
            paint.typeface =it
        }
        // Left edge is x plus marginLeft; e.g. x 10 and marginLeft 4 give 14.
        val getPaddingLeft = x + marginLeft
        // Right edge adds the truncated text width and both paddings; text 37.6 and padding 8 each
        // give 14 + 53 = 67.
        val getPaddingRight = getPaddingLeft + (paint.measureText(text, start, end).toInt() + paddingLeft + paddingRight)

        // paddingTop holds the background width, 53 in the example, used as the path's local right
        // edge.
        val paddingTop = getPaddingRight - getPaddingLeft
        // The background runs from top to top + height with no centering offset, so with the
        // default height of 0f the shape has no height.
        val paddingBottom = height

        // The path is traced clockwise in local coordinates from the top-left corner; each quadTo
        // uses the square corner as its control point, so a radius of 0 yields a sharp corner.
        val path = Path()
        path.moveTo(0f,topLeftRadius.toFloat())
        path.quadTo(0f , 0f,topLeftRadius.toFloat(),0f)
        path.lineTo(paddingTop -topRightRadius ,0f)
        path.quadTo(paddingTop ,0f,paddingTop,topRightRadius.toFloat())
        // Bottom corners are measured up from paddingBottom, which equals height here.
        path.lineTo(paddingTop ,paddingBottom-bottomRightRadius)
        path.quadTo(paddingTop,paddingBottom,paddingTop-bottomRightRadius,paddingBottom)
        path.lineTo(bottomLeftRadius.toFloat() ,paddingBottom)
        path.quadTo(0f,paddingBottom,0f,paddingBottom-bottomLeftRadius)
        path.lineTo(0f, topLeftRadius.toFloat())
        // Move the shape from its local origin to the span's left margin and line top.
        path.offset(getPaddingLeft, top.toFloat())
        // Fill uses bgColor when set, otherwise the color the paint already had.
        canvas.drawPath(path,paint)
        // 设置字体属性
        textColor?.let {
            // Set after the fill so text and background can differ; with textColor null the text
            // takes bgColor when that was set.
            paint.color = it
        }
        // 绘制文字
        val y = y.toFloat() - paint.fontMetrics.bottom + paint.fontMetrics.top - paint.fontMetrics.top
        text?.let {
            // Text starts paddingLeft inside the background, at 14 + 8 = 22 in the example.
            canvas.drawText(it, start, end, (paddingLeft + getPaddingLeft), y, paint)
        }
    }

    /**
     * 重写 getSize
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Same paint setup as draw, so the width measured here matches the one drawn.
        textSize?.let {
            paint.textSize = it
        }
        fontType?.let {
            paint.typeface =it
        }
        // Reserved width, e.g. 37 + 8 + 8 + 4 + 4 = 61; fm is left untouched, so the span does not
        // change line height.
        return paint.measureText(text, start, end).toInt() + paddingLeft + paddingRight + marginLeft + marginRight
    }


    /**
     * 内置 builder
     */
    class Builder {
        /**
         * 背景颜色
         */
        var bgColor: Int? = null
        /**
         * 文字颜色
         */
        var textColor: Int? = null
        /**
         * 顶部左侧 圆角
         */
        var topLeftRadius = 0
        /**
         * 顶部右侧 圆角
         */
        var topRightRadius = 0
        /**
         * 低部左侧 圆角
         */
        var bottomLeftRadius = 0
        /**
         * 底部右侧 圆角
         */
        var bottomRightRadius = 0
        /**
         * 文字大小
         */
        var textSize: Float? = null
        /**
         * 文字类型
         */
        var fontType: Typeface? = null
        /**
         * 左侧间距
         */
        var paddingLeft = 0
        /**
         * 右侧间距
         */
        var paddingRight = 0
        /**
         * 左侧外边距
         */
        var marginLeft = 0
        /**
         * 右侧外边距
         */
        var marginRight = 0

        /**
         * 背景高度
         */
        var height = 0f

        /**
         * Setters return this Builder through apply, so calls can be chained before build().
         */
        fun bgColor(bgColor: Int) = apply { this.bgColor = bgColor }


        fun textColor(textColor: Int) = apply { this.textColor = textColor }

        fun topLeftRadius(topLeftRadius: Int) = apply { this.topLeftRadius = topLeftRadius }

        fun topRightRadius(topRightRadius: Int) = apply { this.topRightRadius = topRightRadius }

        fun bottomLeftRadius(bottomLeftRadius: Int) = apply { this.bottomLeftRadius = bottomLeftRadius }
        fun bottomRightRadius(bottomRightRadius: Int) = apply { this.bottomRightRadius = bottomRightRadius }

        fun textSize(textSize: Float) = apply { this.textSize = textSize }

        fun font(font: Typeface) = apply { this.fontType = font }

        /**
         * 设置左右水平边距
         *
         * @param horizontalPadding 边距
         */
        fun horizontalPadding(horizontalPadding: Int) = apply {
            // Sets both paddings; a later single-side call overrides one of them.
            this.paddingLeft = horizontalPadding
            this.paddingRight = horizontalPadding
        }


        /**
         * 左侧间距
         *
         * @param paddingLeft 距离
         */
        fun paddingLeft(paddingLeft: Int) = apply { this.paddingLeft = paddingLeft }

        /**
         * 右侧间距
         *
         * @param paddingRight 距离
         */
        fun paddingRight(paddingRight: Int) = apply { this.paddingRight = paddingRight }

        /**
         * 设置左右外侧 margin
         *
         * @param horizontalMargin 左右间距
         */
        fun horizontalMargin(horizontalMargin: Int) = apply {
            // Sets both margins; a later marginLeft or marginRight call overrides one side.
            this.marginLeft = horizontalMargin
            this.marginRight = horizontalMargin
        }

        /**
         * @param marginLeft 左侧外边距
         */
        fun marginLeft(marginLeft: Int) = apply { this.marginLeft = marginLeft }

        /**
         * @param marginRight 右侧外边距
         */
        fun marginRight(marginRight: Int) = apply { this.marginRight = marginRight }


        /**
         * @param height 背景高度
         */
        fun height(height: Float) = apply { this.height = height }



        /**
         * 构建 实例
         */
        fun build() = CustomerRadiusBackgroundColorSpanNew(this)
    }
}
