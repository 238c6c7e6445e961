/*
 * The corner tag of a shop or dish card: the superscript's text on its colours (one colour is a
 * solid fill, several a gradient turned by its angle), with its own radius for each corner.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.didi.soda.customer.foundation.rpc.entity.topgun.SuperScriptEntity
import com.didi.soda.customer.foundation.util.DrawableUtils

class BusinessCardTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER_VERTICAL
        setTextColor(Color.WHITE)
    }

    /**
     * The large radii go to the top-left and bottom-right corners, the small ones to the other
     * two; singleLine ends a long text with an ellipsis; horizontalPadding pads the text on both
     * sides.
     */
    fun setData(entity: SuperScriptEntity, topLeftRadius: Int, bottomRightRadius: Int, topRightRadius: Int,
                bottomLeftRadius: Int, singleLine: Boolean, horizontalPadding: Int = 0) {
        text = entity.content ?: ""
        isSingleLine = singleLine
        ellipsize = if (singleLine) TextUtils.TruncateAt.END else null
        setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
        background = DrawableUtils.applyGradient(GradientDrawable(), entity.bgColor, entity.angle,
                topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)
    }
}
