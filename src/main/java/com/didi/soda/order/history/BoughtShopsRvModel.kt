/*
 * Builds a list-row model of shops previously bought from, turning each JSON component of a search
 * module entity into a shop card model; the companion convert is what fills shopList and title.
 */
package com.didi.soda.order.history

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.SearchModuleEntity
import com.didi.soda.datasource.parser.FeedPayload
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.google.gson.JsonObject

class BoughtShopsRvModel : RecyclerModel, IEntity {

    var shopList: ArrayList<HomeBusinessInfoRvModel> = ArrayList()

    var title: String? = null


    companion object {
        private const val MAX_SHOP_COUNT = 20
        /**
         * Returns null when the entity has no components, so callers can skip the row. Otherwise
         * it keeps at most MAX_SHOP_COUNT entries, so 25 components give 20 shops.
         */
        fun convert(entity: SearchModuleEntity, traceId: String?, recId: String?): BoughtShopsRvModel? {
            if (entity.mJsonComponentList.isNullOrEmpty()) return null
            return BoughtShopsRvModel().apply {
                title = entity.mTitle

                shopList.addAll(
                    entity.mJsonComponentList?.take(MAX_SHOP_COUNT)?.mapIndexed { index, jsonObject ->
                        HomeBusinessInfoRvModel.convertCompJson(
                            jsonObject,
                            FeedPayload().apply {
                                mTraceId = traceId
                                mRecId = recId
                                // The index is the position within the truncated list, so it runs
                                // from 0 to at most 19.
                                mComponentIndex = index
                            }
                        )
                    } ?: emptyList())
            }
        }
    }
}
