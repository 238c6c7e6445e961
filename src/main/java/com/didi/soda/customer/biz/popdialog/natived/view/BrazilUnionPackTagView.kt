/*
 * Draws a single-line, bold tag label whose background is a filled rounded rectangle with 6-unit
 * radii on the top-left and bottom-right corners and 20-unit radii on the other two. The init
 * block styles the text and then calls applyBackground, which builds the drawable and keeps it in
 * backgroundDrawable. setBackgroundColor and setBackgroundSingleColor recolour that same drawable
 * instead of replacing the background, so the corner shape survives colour changes.
 */
package com.didi.soda.customer.biz.popdialog.natived.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import com.didi.go_design.R
import com.didi.go_design.ext.setPadding
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.customer.widget.text.RichTextView

/**
 * 标签 View：单行、粗体、不对称圆角背景
 */
class BrazilUnionPackTagView : RichTextView {

    /**
     * Holds the drawable that applyBackground installed and that the colour setters recolour;
     * assigning a different drawable here does not install it as the background, only
     * applyBackground does both.
     */
    var backgroundDrawable: GradientDrawable = GradientDrawable()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12), ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_2))
        setMaxLines(1)
        setEllipsize(TextUtils.TruncateAt.END)
        setTextColor(ResourceUtils.getColor(R.color.go_alias_color_background_primary))
        setTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.go_font_size_24))
        setFontType(IToolsService.FontType.BOLD)
        applyBackground()
    }

    /**
     * 应用背景样式
     * 左上、右下=6，右上、左下=20
     */
    fun applyBackground() {
        val dimen6 = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_6)
        val dimen20 = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20)

        val topRadius = dimen6.toFloat()
        val bottomRadius = dimen20.toFloat()

        // topRadius fills slots 0-1 and 4-5 (top-left, bottom-right) and bottomRadius fills slots
        // 2-3 and 6-7 (top-right, bottom-left), which gives the diagonal 6/20 pattern.
        backgroundDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                topRadius, topRadius, bottomRadius, bottomRadius, //顺序：左上、右上、右下、左下（各含 x、y）
                topRadius, topRadius, bottomRadius, bottomRadius
            )
            setColor(ResourceUtils.getColor(R.color.go_color_mint_6))
        }
        setBackgroundDrawable(backgroundDrawable)
    }

    /**
     * Routes the standard View colour setter to the shaped drawable, so callers keep the
     * asymmetric corners rather than getting a plain rectangular colour.
     */
    override fun setBackgroundColor(colorRgb: Int) {
        setBackgroundSingleColor(colorRgb)
    }

    /**
     * 设置背景单色
     */
    fun setBackgroundSingleColor(colorRgb: Int) {
        backgroundDrawable.setColor(colorRgb)
    }


}
