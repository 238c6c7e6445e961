/*
 * Holds one shop's cart entry as three nullable fields: the shop, its raw cart data and its
 * cetaInfo, each null until assigned.
 */
package com.didi.soda.globalcart.entity

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.bill.ShopInfo
import com.didi.soda.customer.foundation.rpc.entity.cart.CartCetaInfo
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity

class CartListItemEntity: IEntity  {
    var shop: ShopInfo? = null
    var cartData: CartInfoEntity? = null
    var cetaInfo: CartCetaInfo? = null

    companion object {
        private const val serialVersionUID = 7235715146708036179L
    }
}
