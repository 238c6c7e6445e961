/*
 * A row that is never wider than its maximum width (setMaxWidth), however wide its children ask.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class CustomerMaxLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Int.MAX_VALUE leaves the row uncapped until setMaxWidth is called.
     */
    private var maxWidth = Int.MAX_VALUE

    fun setMaxWidth(width: Int) {
        maxWidth = width
        // Asks for a new layout pass so the new cap takes effect on the next measure.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The cap replaces the parent's spec in two cases. One is a parent offering more than
        // maxWidth: EXACTLY 500 with maxWidth 300 becomes AT_MOST 300. The other is an UNSPECIFIED
        // parent, which would otherwise let children grow without bound. A width within the cap
        // passes unchanged.
        val spec = if (width > maxWidth || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
        } else {
            widthMeasureSpec
        }
        super.onMeasure(spec, heightMeasureSpec)
    }
}
