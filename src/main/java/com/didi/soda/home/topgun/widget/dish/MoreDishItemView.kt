/*
 * The "more" entry at the end of a shop card's dish row: a rounded tile with "See more", which the
 * adapter makes report its tap as the row's more click.
 */
package com.didi.soda.home.topgun.widget.dish

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.ResourceUtils

class MoreDishItemView(context: Context) : AppCompatTextView(context) {

    init {
        val width = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_208)
        layoutParams = ViewGroup.LayoutParams(width, width)
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(Color.parseColor("#333333"))
        text = ResourceUtils.getString(com.didi.soda.customer.R.string.FoodC_V2_jVBw_RsfW)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#F5F5F5"))
            cornerRadius = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32).toFloat()
        }
    }
}
