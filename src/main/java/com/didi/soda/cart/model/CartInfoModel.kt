/*
 * A shop's cart as the cart pages show it (and send to Flutter as JSON): the cart, its shop and
 * the shop's status (1 open), its revision, lines and the dialog to show with it.
 */
package com.didi.soda.cart.model

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.cart.CartAlertEntity
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity

class CartInfoModel : IEntity {

    private var cartId: String = ""
    private var shopId: String = ""
    private var revision: String = ""
    private var cShopStatus: Int = 0
    private var items: List<CartItemModel> = emptyList()
    private var alert: CartAlertEntity? = null
    private var tying: Tying? = null

    fun cartId() = cartId
    fun shopId() = shopId
    fun revision() = revision
    fun items() = items
    fun alert() = alert
    fun tying() = tying

    /** The cart's tie-in offers (none in the server's cart), shown unless a cart change answered. */
    class Tying : IEntity {
        private var showTying = true

        fun setShowTying(show: Boolean) {
            showTying = show
        }
    }

    fun fromEntity(entity: CartInfoEntity, cShopStatus: Int): CartInfoModel {
        cartId = entity.cartId
        shopId = entity.shopId
        revision = entity.revision
        this.cShopStatus = cShopStatus
        items = entity.items.orEmpty().map { CartItemModel.fromEntity(it, entity.cartId) }
        alert = entity.alert
        return this
    }

    /** Null without a cart. */
    fun convert(entity: CartInfoEntity?, cShopStatus: Int): CartInfoModel? = entity?.let { fromEntity(it, cShopStatus) }

    companion object {
        private const val serialVersionUID = 1L
    }
}
