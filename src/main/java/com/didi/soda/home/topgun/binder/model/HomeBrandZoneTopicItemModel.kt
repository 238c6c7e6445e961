/*
 * Picks a brand-zone item's view type from the topic's showVersion. A showVersion of 1 selects the
 * version-1 shop or view-more type, and any other value, including null, selects version 2. Each
 * constructor sets itemType and stores its shop or view-more entry on the inherited fields.
 */
package com.didi.soda.home.topgun.binder.model

import com.didi.soda.customer.foundation.rpc.entity.topgun.ViewMoreEntity

class HomeBrandZoneTopicItemModel : TopicItemModel {


    constructor(shopItem: HomeBusinessInfoRvModel, showVersion: Int?) : super() {
        val type = if (showVersion != null) {
            if (showVersion == 1) TYPE_SHOP_VERSION_1 else TYPE_SHOP_VERSION_2
        } else {
            TYPE_SHOP_VERSION_2
        }
        itemType = type
        this.shopItem = shopItem
    }

    constructor(viewMoreItem: ViewMoreEntity, showVersion: Int?) : super() {
        val type = if (showVersion != null && showVersion == 1) TYPE_VIEW_MORE_VERSION_1 else TYPE_VIEW_MORE_VERSION_2
        itemType = type
        this.viewMoreItem = viewMoreItem
    }

    companion object {
        const val TYPE_SHOP_VERSION_1 = 1
        const val TYPE_SHOP_VERSION_2 = 2
        const val TYPE_VIEW_MORE_VERSION_1 = 3
        const val TYPE_VIEW_MORE_VERSION_2 = 4
    }
}
