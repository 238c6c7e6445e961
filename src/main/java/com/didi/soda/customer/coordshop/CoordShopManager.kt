/*
 * The shops that the home's topic rows have shown, by shop id: the latest card model of each.
 */
package com.didi.soda.customer.coordshop

import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel

class CoordShopManager private constructor() {

    private val shops = LinkedHashMap<String, HomeBusinessInfoRvModel>()

    /** A shop without an id is not kept. */
    @Synchronized
    fun addShop(shop: HomeBusinessInfoRvModel) {
        shop.mShopId?.let { shops[it] = shop }
    }

    companion object {
        private val INSTANCE = CoordShopManager()

        @JvmStatic
        fun get(): CoordShopManager = INSTANCE
    }
}
