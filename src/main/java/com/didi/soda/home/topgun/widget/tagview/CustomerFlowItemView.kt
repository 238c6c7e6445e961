/*
 * Extends ColorFlowItemView with two construction options: a font type applied to the text after
 * each bind, and custom corner radii. Custom radii are used only when exactly eight values are
 * given, matching GradientDrawable's four x/y corner pairs; otherwise the parent's default shape
 * is kept.
 */
package com.didi.soda.home.topgun.widget.tagview

import android.content.Context
import android.util.AttributeSet
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.customer.widget.CouponIconType

/**
 * custom design tag view
 * */
open class CustomerFlowItemView @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0,
                                                          private val fontType: IToolsService.FontType = IToolsService.FontType.NORMAL,
                                                          private val tagCornerRadii: FloatArray? = null,
                                                          couponIconType: CouponIconType? = null) : ColorFlowItemView(context, attrs, defStyleAttr, couponIconType) {

    companion object {
        const val CORNER_RADII_COUNT = 8
    }

    /**
     * A null array or one with, say, four values falls back to the parent's radii.
     */
    override fun getTagCornerRadii() = if (tagCornerRadii == null
            || tagCornerRadii.size != CORNER_RADII_COUNT) super.getTagCornerRadii() else tagCornerRadii

    override fun bind(entity: PromptEntity) {
        super.bind(entity)
        tv.setFontType(fontType)
    }
}
