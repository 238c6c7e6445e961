/*
 * How many of each item the carts hold: shop id -> itemUniqKey -> ItemState, all lines of an item
 * summed. CartManager sets a shop's states from each cart the server answers; steppers read them
 * and follow one shop's states by subscription.
 */
package com.didi.soda.cart.repo

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.repo.Action1
import com.didi.app.nova.skeleton.repo.Repo
import com.didi.app.nova.skeleton.repo.Subscription
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity
import com.didi.soda.customer.repo.model.ItemState

class CartItemStateRepo : Repo<HashMap<String, HashMap<String, ItemState>>>() {

    fun getItemState(shopId: String?, itemUniqKey: String?): ItemState? = value?.get(shopId)?.get(itemUniqKey)

    fun getShopItemCount(shopId: String): Int = value?.get(shopId)?.values?.sumOf { it.amount } ?: 0

    /** Takes the shop's states from its cart as the server answered it. */
    fun update(cart: CartInfoEntity) {
        val shopStates = HashMap<String, ItemState>()
        cart.items?.forEach { line ->
            shopStates.getOrPut(line.itemUniqKey) { ItemState() }.amount += line.amount
        }
        value = HashMap(value ?: HashMap()).apply { put(cart.shopId, shopStates) }
    }

    fun remove(shopId: String) {
        value?.let { value = HashMap(it).apply { remove(shopId) } }
    }

    /** Gives the shop's states (null when its cart is not held) now and on each change. */
    fun subscribeItemStates(shopId: String, scopeContext: ScopeContext, action: Action1<HashMap<String, ItemState>?>): Subscription =
            subscribe(scopeContext, Action1<HashMap<String, HashMap<String, ItemState>>> { all -> action.call(all?.get(shopId)) })

    fun subscribe(shopId: String, scopeContext: ScopeContext, action: Action1<HashMap<String, ItemState>?>): Subscription =
            subscribeItemStates(shopId, scopeContext, action)
}
