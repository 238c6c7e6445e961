/*
 * Shows the view-more card of a brand-zone list. The card has a fixed width and a height chosen by
 * the adapter, and shows an icon text and a label taken from a ViewMoreEntity.
 */
package com.didi.soda.home.topgun.widget.brandzone

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.didi.go_design.R
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.topgun.ViewMoreEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.widget.BaseViewMoreItemView
import logging.AppLogger
import reporting.ExceptionReporter

class HomeBrandZoneCardViewMoreItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, height: Int) : BaseViewMoreItemView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "HomeBrandZoneCardViewMoreItemView"
    }

    override fun getResId(): Int = CustomerR.layout.customer_home_item_brand_zone_view_more

    private val itemWidth = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_160)

    init {
        // Layout params are set in the constructor from the required height argument. The card's
        // size is therefore fixed before it is attached, at a width of the 160 dimen.
        layoutParams = FrameLayout.LayoutParams(itemWidth, height)
    }

    override fun setData(model: ViewMoreEntity) {
        var iconText = ""
        // The entity's icon names a string resource. getIdentifier returns 0 when no such resource
        // exists, and getString then throws. The catch reports that error and leaves the icon text
        // empty.
        val iconResId = resources.getIdentifier(model.icon, "string", context.packageName)
        try {
            iconText = resources.getString(iconResId)
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
            AppLogger.info(TAG, "HomeBrandZoneCardViewMoreItemView setData icon error: $e")
        }
        iconView.text = iconText
        textView.text = model.text
    }
}
