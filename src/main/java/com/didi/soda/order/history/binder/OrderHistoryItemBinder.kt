/*
 * The Brazil order history card of a restaurant order: the same card as OrderHistoryItemBinderNew,
 * for the orders that are no grocery (those go to OrderHistoryItemBinderBrGrocery). The host
 * answers whether the Brazil feed's new style is on (BrNewStyleTest).
 */
package com.didi.soda.order.history.binder

import com.didi.app.nova.skeleton.ScopeContext

abstract class OrderHistoryItemBinder(scopeContext: ScopeContext?, private val styleTest: BrNewStyleTest) :
    OrderHistoryItemBinderNew(scopeContext, false, 1) {

    interface BrNewStyleTest {
        fun isBrNewStyle(): Boolean
    }

    override fun extraCanBindCondition(data: OrderHistoryItem): Boolean =
        !isGrocery(data.entity.shopInfo?.businessType ?: 0)
}
