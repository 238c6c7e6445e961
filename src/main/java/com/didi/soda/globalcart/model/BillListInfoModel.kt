/*
 * Flattens a repository result for the bill list into one model. convert maps each non-null cart
 * entry into a CartListItemModel and copies the paging fields, repurchase and extConfig from the
 * payload. It takes the message, error code and traceId from the resource wrapper.
 */
package com.didi.soda.globalcart.model

import com.didi.app.nova.skeleton.repo.Resource
import com.didi.soda.cart.model.CartInfoModel
import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.SearchModuleEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.FeedExtConfigEntity
import com.didi.soda.customer.repo.RepoResource
import com.didi.soda.globalcart.entity.BillListInfoEntity

class BillListInfoModel : IEntity {
    var carts: MutableList<CartListItemModel>? = null

    var errorMsg: String? = null

    var errorCode: Int? = 0

    var cursor: String? = null

    var pageNum: Int? = null

    var traceId: String? = null
    var hasNext: Boolean? = null

    var repurchase:SearchModuleEntity? = null

    var extConfig:FeedExtConfigEntity? = null

    companion object {
        private const val serialVersionUID = 2721178540906213687L

        fun convert(entity: RepoResource<BillListInfoEntity>?): BillListInfoModel {
            val model = BillListInfoModel()
            val carts = mutableListOf<CartListItemModel>()
            // A null resource or payload yields an empty list rather than null, and null entries
            // are skipped.
            entity?.data?.carts?.forEach {
                if (it != null) {
                    val cart = CartListItemModel()
                    cart.shop = it.shop
                    // Shop status falls back to 0 when the shop or its status is missing.
                    cart.cartData = CartInfoModel().convert(it.cartData, it.shop?.cShopStatus ?: 0)
                    cart.cetaInfo = it.cetaInfo
                    carts.add(cart)
                }
            }
            model.carts = carts
            model.repurchase = entity?.data?.repurchase
            model.errorMsg = entity?.message
            // Success gives 0; any other status gives the resource's code, which is null when
            // entity itself is null.
            model.errorCode = if (entity?.status != Resource.Status.SUCCESS) entity?.code else 0
            model.traceId = entity?.extras?.getString("traceId", "")
            model.extConfig = entity?.data?.extConfig
            model.cursor = entity?.data?.cursor
            model.hasNext = entity?.data?.hasNext
            model.pageNum = entity?.data?.pageNum
            return model
        }
    }
}
