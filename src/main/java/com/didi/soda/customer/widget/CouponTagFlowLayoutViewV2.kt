/*
 * A row of a card's coupon and activity tags: the tags left to right, wrapping up to maxRows rows
 * within the given width, each a chip in the tag's colours (TagTextView) in the given font weight,
 * shaped and limited as the row's TagFlowConfig says.
 */
package com.didi.soda.customer.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.service.IToolsService
import com.didi.soda.home.topgun.widget.FlexibleFlowLayout
import flowitem.TagTextView

class CouponTagFlowLayoutViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val flow = FlexibleFlowLayout(context)

    init {
        addView(flow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setMaxRows(rows: Int) = flow.setMaxLines(rows)

    fun setData(tags: List<PromptEntity>?, contentWidth: Int, fontType: IToolsService.FontType, config: TagFlowConfig? = null) {
        flow.layoutParams = flow.layoutParams.apply { width = contentWidth }
        val shown = if (config?.type == TagFlowType.SINGLE) tags.orEmpty().take(1) else tags.orEmpty()
        val bold = fontType == IToolsService.FontType.BOLD || fontType == IToolsService.FontType.EXTRA_BOLD
        flow.bindData(shown) { TagTextView(it).apply {
            textView.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            config?.maxWidth?.takeIf { width -> width > 0 }?.let { width -> setTextMaxWidth(width) }
        } }
        config?.cornerRadii?.takeIf { it.size == 8 }?.let { radii ->
            for (i in 0 until flow.childCount) {
                ((flow.getChildAt(i) as? TagTextView)?.background as? GradientDrawable)?.cornerRadii = radii.toFloatArray()
            }
        }
    }
}
