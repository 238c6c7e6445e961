/*
 * The shop header's delivery and pick-up part: the delivery's summary (BusinessDyHeaderDeliveryNoSaver,
 * from the first delivery entry), then a cell for each other way to get the order
 * (BusinessDyHeaderDeliverySelfItem), side by side and parted by dividers, whose shown icons the
 * header hears of (its self-service tip), and the shop's status line.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.business.model.BusinessHeaderComponentModel
import com.didi.soda.customer.R

open class BusinessDyHeaderDeliveryAndPickUp @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BusinessDyHeaderDeliveryBaseView(context, attrs, defStyleAttr), BaseDeliveryItemView.OnSelfItemListener {

    protected val deliveryContainer: FrameLayout
    private val selfContainer: LinearLayout
    final override val statusView: TextView

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.customer_business_header_delivery_pickup_layout, this, true)
        deliveryContainer = rootView.findViewById(R.id.customer_fl_header_delivery)
        selfContainer = rootView.findViewById(R.id.customer_ll_header_self_items)
        statusView = rootView.findViewById(R.id.customer_tv_header_status)
    }

    override fun setContentData(scopeContext: ScopeContext, dataModel: BusinessHeaderComponentModel) {
        deliveryContainer.removeAllViews()
        bindDelivery(dataModel)
        selfContainer.removeAllViews()
        val items = dataModel.headerData.fulfillmentV5 ?: emptyList()
        items.forEachIndexed { index, model ->
            val item = BusinessDyHeaderDeliverySelfItem(context)
            item.mOnSelfItemListener = this
            item.setData(scopeContext, model, dataModel.headerData.shopId, true, index > 0, 0, 0)
            selfContainer.addView(item, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        selfContainer.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
    }

    /** The delivery's summary, when the shop delivers. */
    protected open fun bindDelivery(dataModel: BusinessHeaderComponentModel) {
        if (!dataModel.headerData.fulfillmentV4.isNullOrEmpty()) {
            deliveryContainer.addView(BusinessDyHeaderDeliveryNoSaver(context, null, 0, dataModel, mDeliveryItemListener))
        }
    }

    override fun onSelfItemShow(view: View) {
        mSelfItemListener?.onSelfItemSwitch(view)
    }
}
