/*
 * The shop of a cart in the cart list: its status (1 open) and the most of one cart line it takes
 * (0 no limit).
 */
package com.didi.soda.customer.foundation.rpc.entity.bill

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class ShopInfo : IEntity {

    var shopId: String = ""
    var cShopStatus: Int = 0
    var maxMduAmount: Long = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
