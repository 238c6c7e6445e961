/*
 * Opens a shop's page ("businessPage") from a card: create(scope, shopId), then what the card
 * knows of the shop and of where the tap came from, then open(). Every value goes to the page in
 * its arguments under the setter's name.
 */
package com.didi.soda.business

import com.didi.soda.customer.app.AppRouter
import com.didi.soda.router.RouterBuilder
import java.io.Serializable

class BusinessOpen private constructor(scopeContext: Any?, shopId: String?) {

    private val builder: RouterBuilder = AppRouter.build(scopeContext).path(PAGE).putString(KEY_SHOP_ID, shopId)

    fun setBusinessType(type: Int?) = apply { type?.let { builder.putInt("businessType", it) } }

    fun setUrl(url: String?) = apply { builder.putString("url", url) }

    fun fulfillmentMode(mode: Int) = apply { builder.putInt("fulfillmentMode", mode) }

    fun setBiData(biData: String?) = apply { builder.putString("biData", biData) }

    fun setActionInfo(actionInfo: String?) = apply { builder.putString("actionInfo", actionInfo) }

    fun setActInfo(actInfo: String?) = apply { builder.putString("actInfo", actInfo) }

    fun source(source: Int) = apply { builder.putInt("source", source) }

    fun from(fromType: Int) = apply { builder.putInt("fromType", fromType) }

    fun setTransitionNameSet(names: String?) = apply { builder.putString("transitionNameSet", names) }
    fun setTransitionType(type: Int) = apply { builder.putInt("transitionType", type) }

    fun jumpUrl(jumpUrl: String?) = apply { builder.putString("jumpUrl", jumpUrl) }
    fun orderId(orderId: String?) = apply { builder.putString("orderId", orderId) }
    fun wineConfirm(wineConfirm: Int) = apply { builder.putInt("wineConfirm", wineConfirm) }
    fun setGoodsLink(goodsLink: String?) = apply { builder.putString("goodsLink", goodsLink) }
    fun setIsHomePage(isHomePage: Boolean) = apply { builder.putBoolean("isHomePage", isHomePage) }
    fun setItemInfo(itemInfo: String?) = apply { builder.putString("itemInfo", itemInfo) }
    fun setStatus(status: Int) = apply { builder.putInt("status", status) }
    /** The page the tap came from, by its scope's alias. */
    fun setFromPage(fromPage: com.didi.app.nova.skeleton.ScopeContext?) = apply { builder.putString("fromPage", fromPage?.alias()) }

    /** What the feed already knows of the shop, shown while the page loads its own. */
    fun withCacheData(data: Any?) = apply { if (data is Serializable) builder.putSerializable("cacheData", data) }

    fun open(): Boolean = builder.open()

    companion object {
        const val PAGE = "businessPage"
        const val KEY_SHOP_ID = "shopId"

        @JvmStatic fun create(scopeContext: Any?, shopId: String?) = BusinessOpen(scopeContext, shopId)
        @JvmStatic fun create(shopId: String?) = BusinessOpen(null, shopId)
    }
}
