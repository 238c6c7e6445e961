/*
 * What the user does on one dish of an order-again shop card: BoughtDishListener, and
 * BoughtDishCallback, which hears nothing until a row overrides what it needs.
 */
package com.didi.soda.order.history.order_again.binder

import com.didi.soda.order.model.BoughtDishRvModel

interface BoughtDishListener {
    fun onShow(model: BoughtDishRvModel)
    fun onOrderAgain(model: BoughtDishRvModel)
    fun onDishItemClick(model: BoughtDishRvModel)
    fun onStepEvent(type: PurchaseType, model: BoughtDishRvModel)
}

abstract class BoughtDishCallback : BoughtDishListener {
    override fun onShow(model: BoughtDishRvModel) {}
    override fun onOrderAgain(model: BoughtDishRvModel) {}
    override fun onDishItemClick(model: BoughtDishRvModel) {}
    override fun onStepEvent(type: PurchaseType, model: BoughtDishRvModel) {}
}
