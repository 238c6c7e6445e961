/*
 * Holds one converted cart row: the shop, the cart data already mapped into a CartInfoModel, and
 * cetaInfo. BillListInfoModel.convert fills these fields for each non-null cart entry.
 */
package com.didi.soda.globalcart.model

import com.didi.soda.cart.model.CartInfoModel
import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.bill.ShopInfo
import com.didi.soda.customer.foundation.rpc.entity.cart.CartCetaInfo

class CartListItemModel : IEntity {
    var shop: ShopInfo ? = null

    var cartData: CartInfoModel? = null

    var cetaInfo: CartCetaInfo? = null

    companion object {
        private const val serialVersionUID = -1554555258460973632L
    }
}
