/*
 * An item of the good-shops topic (205): a shop's card (view type 3) or the "view more" card.
 */
package com.didi.soda.home.topgun.binder.model

import com.didi.soda.customer.foundation.rpc.entity.topgun.ViewMoreEntity

class GoodShopsTopicItemModel : TopicItemModel {

    constructor(shop: HomeBusinessInfoRvModel) : super() {
        itemType = TYPE_GOOD_SHOP
        shopItem = shop
    }

    constructor(viewMore: ViewMoreEntity) : super() {
        itemType = TYPE_GOOD_SHOPS_VIEW_MORE
        viewMoreItem = viewMore
    }

    fun getViewMore(): ViewMoreEntity? = viewMoreItem

    companion object {
        const val TYPE_GOOD_SHOP = 3
        const val TYPE_GOOD_SHOPS_VIEW_MORE = 4
    }
}
