/*
 * Describes an alert with a title, a nullable list of buttons and nullable extra data that carries
 * the sold-out items.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

/**
 * Fulfillment mode check alert dialog
 */
class FulfillmentModeCheckAlertEntity : IEntity {

    var title: String = ""

    var btnList: List<BtnItem>? = null

    var extra: ExtraEntity? = null

    companion object {
        private const val serialVersionUID = -4707912256584000730L
    }
}
