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
    fun logShopShow(shop: HomeBusinessInfoRvModel?, parent: BaseTrackerModel?) {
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

    /** The shop a card's tap entered, with how it was entered (3: a dish's button). */
    fun logShopEnter(shopId: String?, action: Int) {
        AppLogger.info(TAG, "enter ${shopId ?: return} by $action")
    }

    /** A shop card that showed outside a component's rows (the best sellers' list). */
    fun recordShopExposure(shop: HomeBusinessInfoRvModel?) = logShopShow(shop, null)

    companion object {
        private const val TAG = "ShopActiveLog"
        private val INSTANCE = ShopActiveLog()

        @JvmStatic
        fun get(): ShopActiveLog = INSTANCE
    }
}
