/*
 * What the user does on a shop card of the order-again list: the card's dishes (shown, tapped,
 * plus and minus, order the last order again), its cart button and the shop itself.
 */
package com.didi.soda.order.history.order_again.binder

import com.didi.soda.order.model.BoughtDishRvModel

interface BoughtItemActionListener {
    fun onLoadMore(item: BoughtItemModel)
    fun onPurchaseAction(type: PurchaseType, item: BoughtItemModel, dishModel: BoughtDishRvModel)
    fun onOrderAgain(item: BoughtItemModel, model: BoughtDishRvModel)
    fun onDishShow(item: BoughtItemModel, dishModel: BoughtDishRvModel)
    fun onItemClick(item: BoughtItemModel, dishModel: BoughtDishRvModel)
    fun onClickViewCart(model: BoughtItemModel)
    fun onViewCartBtnShow(model: BoughtItemModel)
    fun onShopShow(model: BoughtItemModel)
    fun openBusinessByClickShop(model: BoughtItemModel)
}
