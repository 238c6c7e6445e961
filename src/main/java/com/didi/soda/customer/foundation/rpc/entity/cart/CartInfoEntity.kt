/*
 * A shop's cart as the server answers it: its id, the shop, the revision that the next change
 * sends back, the fulfillment mode, its lines, the
 * cutlery choice and the remark,
 * and a message or dialog to show with it.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.bill.CutleryEntity

class CartInfoEntity : IEntity {

    var cartId: String = ""
    var shopId: String = ""
    var revision: String = ""
    var fulfillmentMode: Int = 0
    var items: List<CartItemEntity>? = null
    var cutlery: CutleryEntity? = null
    var remark: RemarkEntity? = null
    var toast: CartToastEntity? = null
    var alert: CartAlertEntity? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
