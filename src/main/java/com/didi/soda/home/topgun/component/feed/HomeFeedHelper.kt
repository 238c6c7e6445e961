/*
 * Helpers of the home feed: the scene a feed request is tracked under, and the taps on a dish of a
 * topic row, which open the dish's shop with what was tapped (its card or its add button) or the
 * dish's own page.
 */
package com.didi.soda.home.topgun.component.feed

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.business.BusinessOpen
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.app.AppRouter
import com.didi.soda.customer.foundation.rpc.entity.ActionInfoEntity
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.manager.FeedParam

fun getSceneForTrack(feedParam: FeedParam): Int = feedParam.getScene()

/**
 * Opens the dish's shop, telling it the dish and the tap (type 3 the add button, whose link is the
 * dish's buttonUrl; type 2 the card, whose link is its url), where the dish is added to the cart.
 */
fun openGoods(scopeContext: ScopeContext, isAddBtn: Boolean, dish: BusinessGoodsItemRvModel, topic: HomeTopicRvModel) {
    val actionInfo = dish.mGoodsId?.let { id ->
        GsonUtil.toJson(ActionInfoEntity().apply {
            itemId = id
            type = if (isAddBtn) 3 else 2
        })
    }
    BusinessOpen.create(scopeContext, dish.mBusinessId)
        .setActionInfo(actionInfo ?: "")
        .setBusinessType(dish.businessType)
        .setGoodsLink((if (isAddBtn) dish.buttonUrl else dish.url) ?: "")
        .open()
}

/** A dish tap of the good-price zone: as any topic dish, it opens the dish in its shop. */
fun addOrRemoveDish(scopeContext: ScopeContext, isAddBtn: Boolean, dish: BusinessGoodsItemRvModel, topic: HomeTopicRvModel) =
    openGoods(scopeContext, isAddBtn, dish, topic)

/** A dish ordered straight away (its order way 1): its own page, where it is chosen and added to the cart. */
fun openOrderGoods(scopeContext: ScopeContext, isAddBtn: Boolean, dish: BusinessGoodsItemRvModel) {
    AppRouter.build(scopeContext).path("skuPage").putString("shopId", dish.mBusinessId)
        .putString("itemId", dish.mGoodsId).putString("itemUniqKey", dish.mItemUniqKey).open()
}
