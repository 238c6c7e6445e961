/*
 * The shop header's delivery and pick-up part in Brazil's style: each delivery entry is a row
 * (BusinessDyHeaderDeliveryParItem: icon, title, content, and an arrow to its link) instead of the
 * one summary; the other ways to get the order as in BusinessDyHeaderDeliveryAndPickUp.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.didi.soda.business.model.BusinessHeaderComponentModel

class BusinessDyHeaderDeliveryAndPickUpBr @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BusinessDyHeaderDeliveryAndPickUp(context, attrs, defStyleAttr) {

    override fun bindDelivery(dataModel: BusinessHeaderComponentModel) {
        val rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        dataModel.headerData.fulfillmentV4?.forEach {
            val row = BusinessDyHeaderDeliveryParItem(context)
            row.setData(it, dataModel.headerData.shopId)
            rows.addView(row)
        }
        deliveryContainer.addView(rows)
    }
}
