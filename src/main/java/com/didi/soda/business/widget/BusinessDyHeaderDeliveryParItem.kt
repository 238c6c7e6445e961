/*
 * A tappable row that shows a fulfillment entry's icon, title and content text, with its child
 * views inflated once when it is built. Callers pass a model and a shop id to setData, which fills
 * the views and decides whether the row responds to taps. A non-empty content link shows the arrow
 * and sets a listener that reports the click for the shop and then dispatches the link. Without a
 * link, the arrow is hidden and the listener is cleared.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.didi.go_design.widget.icon.GOIconView
import com.didi.soda.business.manager.BusinessOmegaHelper
import com.didi.soda.business.model.BusinessHeaderComponentModel
import com.didi.soda.customer.R
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.StringUtils

class BusinessDyHeaderDeliveryParItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                                defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    var iconView: ImageView? = null
    var titleView: TextView? = null
    var contentView: TextView? = null
    var arrowView: GOIconView? = null

    init {
        // Passing true attaches the inflated children to this FrameLayout, so the lookups below
        // find views inside this item.
        val rootView = LayoutInflater.from(context).inflate(R.layout.customer_business_header_delivery_par_item, this, true)
        iconView = rootView.findViewById(R.id.customer_business_header_delivery_par_icon)
        titleView = rootView.findViewById(R.id.customer_business_header_delivery_par_title)
        contentView = rootView.findViewById(R.id.customer_business_header_delivery_par_content)
        arrowView = rootView.findViewById(R.id.customer_business_header_delivery_par_arrow)
    }

    companion object {
        /**
         * The click is reported first, then the content link is dispatched.
         */
        private fun handleItemClick(shopId: String?, model: BusinessHeaderComponentModel.FulfillmentV4Model?, view: View) {
            BusinessOmegaHelper.trackDeliveryParClick(shopId)
            SchemeHelper.dispatch(model?.contentInfo?.link)
        }
    }

    fun setData(model: BusinessHeaderComponentModel.FulfillmentV4Model?, shopId: String?) {
        // A null model or icon falls back to an empty string, so the loader never receives null.
        FlyImageLoader.loadImage(context, model?.contentInfo?.icon ?: "").into(iconView)
        titleView?.text = model?.titleInfo?.content
        contentView?.text = model?.contentInfo?.content
        if (StringUtils.isEmpty(model?.contentInfo?.link)) {
            arrowView?.visibility = View.GONE
            // Clearing the listener matters if setData is called again with a model that has no
            // link, since the earlier listener would otherwise stay active.
            this.setOnClickListener(null)
        } else {
            arrowView?.visibility = View.VISIBLE
            // The lambda captures this call's model and shopId, so a later setData replaces both.
            this.setOnClickListener { handleItemClick(shopId, model, it) }
        }
    }
}
