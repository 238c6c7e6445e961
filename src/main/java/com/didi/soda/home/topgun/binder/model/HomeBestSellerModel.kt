/*
 * Builds a best-seller feed card from a component's JSON. convert parses the "data" object into a
 * HomeTopicEntity and copies tracking fields from the JSON and the FeedPayload onto the model. It
 * then flattens the topic into items: one shop entry per shop, in list order, followed by an
 * optional view-more entry. If the JSON is null, has no "data", or fails to parse, convert returns
 * a model with no topic and no items. A binder reads topic, items and scrollState from the result.
 */
package com.didi.soda.home.topgun.binder.model

import android.os.Parcelable

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeTopicEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.datasource.parser.FeedPayload
import com.google.gson.JsonObject

import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel

class HomeBestSellerModel : BaseTrackerModel(), RecyclerModel {

    var topic: HomeTopicEntity? = null
    var items = ArrayList<BestSellerItemModel>()

    /** The list's scroll position, kept while the card's view is away (BestSellerView). */
    var scrollState: Parcelable? = null

    /** The topic and its items under the names the best-seller view reads them by. */
    val topicEntity: HomeTopicEntity?
        get() = topic

    val bestSellerItems: ArrayList<BestSellerItemModel>
        get() = items

    companion object {

        fun convert(compJson: JsonObject?, payload: FeedPayload?): HomeBestSellerModel {
            val bestSellerModel = HomeBestSellerModel()

            compJson?.let {
                // A missing "data" key and a parse exception both return before any tracking field
                // is set, so the model keeps no topic and an empty items list.
                val data = try {
                    it.get("data")?.let {
                        GsonUtil.fromJson(it, HomeTopicEntity::class.java) as HomeTopicEntity
                    } ?: return bestSellerModel
                } catch (e: Exception) {
                    return bestSellerModel
                }

                bestSellerModel.mAbsoluteIndex = DimenUtil.safeInt(payload?.mComponentIndex)
                bestSellerModel.mComponentId = it.get("componentId")?.asString ?: ""
                bestSellerModel.mIndexInModule = DimenUtil.safeInt(it["position"]?.asInt)
                bestSellerModel.mCompPosition = DimenUtil.safeInt(it["compPosition"]?.asInt)
                bestSellerModel.mComponentType = it.get("type")?.asString ?: ""
                bestSellerModel.topic = data
                bestSellerModel.mRecId = payload?.mRecId
                bestSellerModel.mTraceId = payload?.mTraceId
                // -1 is used when the payload gives no page index.
                bestSellerModel.mPageInModule = payload?.mPageIndex ?: -1

                bestSellerModel.mSslShopTagStyle = payload?.mSslShopTagsStyleABTest ?: 0

                //shop list
                data.mShopList?.withIndex()?.forEach { indexedValue ->
                    bestSellerModel.items.add(BestSellerItemModel(BestSellerItemModel.TYPE_SHOP).apply {
                        // position is the index in mShopList, so shop entries and the view-more
                        // entry share one numbering.
                        position = indexedValue.index
                        shopItem = HomeBusinessInfoRvModel.convertBusinessInfoEntity(indexedValue.value, payload, indexedValue.index)
                        // Each shop takes the card's component id and type and the topic's
                        // category and rank type, so its tracking points back to this card. When
                        // rankType is null, toString on the nullable value gives the text "null",
                        // not an empty string.
                        shopItem?.omegaShopType = 1
                        shopItem?.mComponentId = it.get("componentId")?.asString ?: ""
                        shopItem?.mComponentType = it.get("type")?.asString ?: ""
                        shopItem?.nlpCategoryId = bestSellerModel.topic?.cateId ?: ""
                        shopItem?.trendingType = bestSellerModel.topic?.rankType.toString()
                    })
                }
                //view more
                data.mViewMore?.let {
                    bestSellerModel.items.add(BestSellerItemModel(BestSellerItemModel.TYPE_VIEW_MORE).apply {
                        viewMoreItem = it
                        // Its position is the shop count. With 5 shops at positions 0..4,
                        // view more gets 5.
                        position = DimenUtil.safeInt(data.mShopList?.size)
                    })
                }
            }

            return bestSellerModel

        }
    }
}
