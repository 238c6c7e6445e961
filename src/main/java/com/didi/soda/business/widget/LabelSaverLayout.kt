/*
 * A top label of the shop header: a row on a ground of the label's colour whose corners
 * (top-left, top-right, bottom-right, bottom-left) are rounded as setRadius gives them.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

class LabelSaverLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val ground = GradientDrawable()

    init {
        background = ground
    }

    fun setRadius(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        ground.cornerRadii = floatArrayOf(topLeft.toFloat(), topLeft.toFloat(), topRight.toFloat(), topRight.toFloat(),
                bottomRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat(), bottomLeft.toFloat())
        invalidate()
    }

    /** The ground's colour ("#RRGGBB" or "#AARRGGBB"); one that can't be read leaves it as it was. */
    fun setBgColor(color: String?) {
        if (color.isNullOrEmpty()) return
        try {
            ground.setColor(Color.parseColor(color))
        } catch (e: IllegalArgumentException) {
            return
        }
        invalidate()
    }
}
