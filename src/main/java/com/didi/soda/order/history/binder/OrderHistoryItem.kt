/*
 * The list row of one order of the order history.
 */
package com.didi.soda.order.history.binder

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryItemEntity

class OrderHistoryItem(val entity: OrderHistoryItemEntity) : RecyclerModel {
    fun getItemEntity(): OrderHistoryItemEntity = entity
}
