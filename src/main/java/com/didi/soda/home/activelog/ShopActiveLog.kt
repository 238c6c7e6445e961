/*
 * The home's shop activity log: writes to the app's log each shop and each dish that shows in a feed
 * component, once a shop (or dish) and component, and each time a shop is entered from a card.
 */
package com.didi.soda.home.activelog

import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import logging.AppLogger

class ShopActiveLog private constructor() {

    private val shows = HashSet<String>()

    /** A show without a shop is not logged. */
    @Synchronized
    fun recordShow(shop: HomeBusinessInfoRvModel?, parent: BaseTrackerModel?) {
        val key = "${parent?.mComponentId.orEmpty()}/${shop?.mShopId ?: return}"
        if (shows.add(key)) {
            AppLogger.info(TAG, "show $key")
        }
    }

    /** A dish shown in a topic row, logged as its shop's dish; one without an id is not logged. */
    @Synchronized
    fun logGoodsShow(goods: BusinessGoodsItemRvModel?, parent: BaseTrackerModel?) {
        val key = "${parent?.mComponentId.orEmpty()}/${goods?.mBusinessId.orEmpty()}/${goods?.mGoodsId ?: return}"
        if (shows.add(key)) {
            AppLogger.info(TAG, "show goods $key")
        }
    }

    /** The same logs under the names the topic cards call. */
    fun logShopShow(shop: HomeBusinessInfoRvModel?, parent: BaseTrackerModel?) = recordShow(shop, parent)
    fun logItemShow(goods: BusinessGoodsItemRvModel?, parent: BaseTrackerModel?) = logGoodsShow(goods, parent)
    fun recordGoodsShow(goods: BusinessGoodsItemRvModel?, parent: BaseTrackerModel?) = logGoodsShow(goods, parent)
    fun logItemClick(shopId: String?, action: Int) = logShopEnter(shopId, action)
    fun recordShopAction(shopId: String?, action: Int) = logShopEnter(shopId, action)

    /** The shop a card's tap entered, with how it was entered (3: a dish's button). */
    fun logShopEnter(shopId: String?, action: Int) {
        AppLogger.info(TAG, "enter ${shopId ?: return} by $action")
    }
    /** A shop shown in a row, under the name the brand zone logs it by. */
    fun logShow(shop: HomeBusinessInfoRvModel?, parent: BaseTrackerModel?) = recordShow(shop, parent)

    /** A shop card that showed outside a component's rows (the best sellers' list). */
    fun recordShopExposure(shop: HomeBusinessInfoRvModel?) = recordShow(shop, null)

    companion object {
        private const val TAG = "ShopActiveLog"
        private val INSTANCE = ShopActiveLog()

        /** The same log, under the name the category dish topic reaches it by. */
        val logger = this

        @JvmStatic
        fun get(): ShopActiveLog = INSTANCE

        /** The same log, under the name the best-seller binder reaches it by. */
        val instanceHolder = this

        /** The same log, under the name the brand zone's binder reaches it by. */
        val holder = this
    }
}
