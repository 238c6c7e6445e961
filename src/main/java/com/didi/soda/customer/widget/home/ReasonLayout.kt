/*
 * The reasons a shop is recommended, on a card's picture: their texts in one line, on the given
 * background, no wider than the given width.
 */
package com.didi.soda.customer.widget.home

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.soda.customer.foundation.rpc.entity.RecReasonEntity

class ReasonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val text = TextView(context).apply {
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        textSize = 11f
        setTextColor(Color.WHITE)
    }

    init {
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setData(reasons: List<RecReasonEntity>, maxWidth: Int, background: Drawable?) {
        text.maxWidth = maxWidth
        text.text = reasons.mapNotNull { it.content?.takeIf { content -> content.isNotEmpty() } }.joinToString(" · ")
        this.background = background
    }
}
