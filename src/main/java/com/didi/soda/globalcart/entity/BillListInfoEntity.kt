/*
 * The carts that the server holds for the user, one entry per shop, each with its cart and shop;
 * a page of them when paged.
 */
package com.didi.soda.globalcart.entity

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.SearchModuleEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.FeedExtConfigEntity

class BillListInfoEntity : IEntity {

    var carts: List<CartListItemEntity?>? = null
    var pageNum: Int? = null
    var cursor: String? = null
    var hasNext: Boolean? = null
    var repurchase: SearchModuleEntity? = null
    var extConfig: FeedExtConfigEntity? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
