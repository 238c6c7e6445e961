/*
 * The blocks action of a card's fast buy: the dish ("itemId") of the shop ("shopId") opens on its
 * own page (route skuPage), where it is chosen and added to the cart. The page opens from the
 * ScopeContext the block scope holds under "scope_context".
 */
package com.didi.soda.customer.blocks.actions

import android.content.Context
import com.didi.soda.blocks.scope.IBlockScope
import com.didi.soda.blocks.style.DynamicContainerBinder
import com.didi.soda.customer.app.AppRouter

class FastBuyAction(model: Any?, context: Context, params: HashMap<String, Any?>?) {

    fun doExcute(context: Context, scope: IBlockScope, param: HashMap<String, Any?>?, widget: DynamicContainerBinder) {
        val itemId = param?.get("itemId")?.toString()?.takeIf { it.isNotEmpty() } ?: return
        AppRouter.build(scope.getObject("scope_context")).path("skuPage")
            .putString("shopId", param["shopId"]?.toString())
            .putString("itemId", itemId)
            .open()
    }
}
