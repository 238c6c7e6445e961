package com.didi.soda.home.topgun.binder.model

import com.didi.soda.customer.foundation.rpc.entity.topgun.ViewMoreEntity

/**
 * type is TYPE_SHOP or TYPE_VIEW_MORE, and only the matching field is filled.
 */
class BestSellerItemModel(val type: Int) {
    var shopItem: HomeBusinessInfoRvModel? = null
    var viewMoreItem: ViewMoreEntity? = null
    var position = -1

    /** The shop under the name the best-seller binder reads it by. */
    val businessInfo: HomeBusinessInfoRvModel?
        get() = shopItem

    companion object {
        const val TYPE_SHOP = 0
        const val TYPE_VIEW_MORE = 1
    }
}
