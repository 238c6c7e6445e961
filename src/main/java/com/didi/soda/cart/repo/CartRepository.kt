/*
 * The checks before a cart change is sent.
 */
package com.didi.soda.cart.repo

import cart.CartManager
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.manager.CustomerManagerLoader

object CartRepository {

    /**
     * Runs send when the item's new amount keeps within maxNum (none when null or not above 0):
     * amount is the new amount of the cart line mduId, counted with the item's other lines, or,
     * without mduId, the amount added to what the cart holds of the item. Past the limit the user
     * is told and nothing is sent.
     * Returns whether the limit was reached.
     */
    @JvmStatic
    fun checkAddCartLimit(scopeContext: ScopeContext?, shopId: String, itemUniqKey: String?, mduId: String?,
                          amount: Int, maxNum: Long?, send: () -> Unit): Boolean {
        val held = RepoFactory.getRepo(CartItemStateRepo::class.java).getItemState(shopId, itemUniqKey)?.amount ?: 0
        val line = CustomerManagerLoader.getManager(CartManager::class.java).getCart(shopId)?.items?.firstOrNull { it.mduId == mduId }?.amount ?: 0
        val newAmount = if (mduId.isNullOrEmpty()) held + amount else held - line + amount
        if (maxNum != null && maxNum > 0 && newAmount > maxNum && newAmount > held) {
            ToastUtil.showToast(scopeContext, ResourceUtils.getString(R.string.customer_cart_reach_max, maxNum))
            return true
        }
        send()
        return false
    }
}
