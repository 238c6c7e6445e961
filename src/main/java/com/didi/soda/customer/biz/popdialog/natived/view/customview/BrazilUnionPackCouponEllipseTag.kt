/*
 * Draws a single-line green label on top of an ellipse background image, with the whole tag tilted
 * by 15 degrees. Property initializers build the text and image views. The init block then rotates
 * and pads the container and adds the image first and the text second. setText is the only way to
 * change the label afterwards.
 */
package com.didi.soda.customer.biz.popdialog.natived.view.customview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.go_design.R
import com.didi.go_design.widget.text.GOTextView
import com.didi.soda.customer.foundation.util.ResourceUtils

/**
 * 椭圆状的需要倾斜的 tag
 */
class BrazilUnionPackCouponEllipseTag : ConstraintLayout {

    /**
     * All three constructors lead to the same initializers and init block, so views created from
     * code and from XML are built the same way.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // 内部TextView
    private val textView: GOTextView = GOTextView(context).apply {
        maxLines = 1
        setTypeface(8)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(R.dimen.go_font_size_28).toFloat())
        setTextColor(ResourceUtils.getColor(com.didi.soda.customer.R.color.customer_color_26BF66))
    }

    // 背景图片
    private val backgroundImage: ImageView = ImageView(context).apply {
        setImageResource(com.didi.soda.customer.R.drawable.customer_union_pack_coupon_ellipse_green_tag)
    }

    private val tagRotation = 15f

    init {
        // This rotates the container about its pivot (the centre by default), so the background,
        // the text and their touch areas tilt together.
        rotation = tagRotation
        val padding = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8)
        setPaddingRelative(padding, 0, padding, 0)

        // 先添加背景图片
        addView(backgroundImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // 再添加文本
        val textLayoutParams = LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT).apply {
            // MATCH_CONSTRAINT combined with WRAP sizes the text to its content but never past its
            // constraints. Constraining it to all four parent edges centres it, and the 5dp side
            // margins keep it inside the ellipse.
            matchConstraintDefaultWidth = LayoutParams.MATCH_CONSTRAINT_WRAP
            matchConstraintDefaultHeight = LayoutParams.MATCH_CONSTRAINT_WRAP
            startToStart = LayoutParams.PARENT_ID
            topToTop = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            marginStart = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_5)
            marginEnd = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_5)
        }
        addView(textView, textLayoutParams)
    }

    /**
     * 设置tag文本内容
     */
    fun setText(content: String?) {
        textView.text = content
    }
}
