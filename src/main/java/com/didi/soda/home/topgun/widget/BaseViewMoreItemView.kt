/*
 * The base of the "view more" card at the end of a home row's horizontal list: a frame that its
 * card inflates its layout into (getResId), with the layout's icon and text views, which the card
 * fills from the row's ViewMoreEntity (setData).
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.topgun.ViewMoreEntity

abstract class BaseViewMoreItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    protected val iconView: TextView
    protected val textView: TextView

    init {
        // Runs before the card's own initializers: getResId must return a constant.
        inflate(context, getResId(), this)
        iconView = findViewById(R.id.customer_item_view_more_icon)
        textView = findViewById(R.id.customer_item_view_more_text)
    }

    abstract fun getResId(): Int

    abstract fun setData(model: ViewMoreEntity)
}
