/*
 * Builds a brand-topic feed row from component JSON and decides whether any card's text is too
 * wide. convert parses "data" into a HomeTopicEntity and copies tracking fields and the topic's
 * display settings onto the model. It then wraps each shop, in list order, as a brand
 * TopicItemModel. Last, it measures either shop names or brand delivery descriptions with a shared
 * paint from HomePaintProvider and sets nameOverflow. A null JSON, a missing "data" key or a parse
 * exception yields a model with no topic and no items.
 */
package com.didi.soda.home.topgun.binder.model

import android.text.TextUtils

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.rfusion.dimension.R
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeTopicEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.datasource.parser.FeedPayload
import com.didi.soda.home.manager.HomePaintProvider
import com.google.gson.JsonObject

import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel

class HomeBrandRvModel : BaseTrackerModel(), RecyclerModel {

    var topic: HomeTopicEntity? = null
    var payload: FeedPayload? = null
    var pageFilter: String? = null
    var items = ArrayList<TopicItemModel>()
    var expanded = false
    var topicId: String? = null

    /**
     * 文案是否溢出
     */
    var nameOverflow = false

    /**
     * Starts at 1 and is replaced by the topic's subStyle whenever convert finds data.
     */
    var subStyle = 1

    /** The brand cards' style that the server tried for this row (1 logo with time, 2 logo, 3 with fulfilment); null is 1. */
    var testResult: Int? = null

    /** The topic and its items under the names the brand cards read them by. */
    val topicEntity: HomeTopicEntity?
        @JvmName("topicEntityValue") get() = topic

    /**
     * The JVM getter of topicEntity is renamed to topicEntityValue so that it does not clash with
     * this explicit getTopicEntity, which has the same JVM signature.
     */
    fun getTopicEntity(): HomeTopicEntity? = topic

    val topicItems: ArrayList<TopicItemModel>
        get() = items

    companion object {

        fun convert(compJson: JsonObject?, payload: FeedPayload?): HomeBrandRvModel {
            val brandModel = HomeBrandRvModel()
            compJson?.let { json ->
                val data = try {
                    json.get("data")?.let {
                        GsonUtil.fromJson(it, HomeTopicEntity::class.java) as HomeTopicEntity
                    }
                } catch (e: Exception) {
                    return brandModel
                }
                data?.let {
                    brandModel.mAbsoluteIndex = DimenUtil.safeInt(payload?.mComponentIndex)
                    brandModel.mComponentId = json.get("componentId")?.asString ?: ""
                    brandModel.mIndexInModule = DimenUtil.safeInt(json["position"]?.asInt)
                    brandModel.mComponentType = json.get("type")?.asString ?: ""
                    brandModel.topic = data
                    brandModel.payload = payload
                    brandModel.mRecId = payload?.mRecId
                    brandModel.mTraceId = payload?.mTraceId
                    brandModel.mPageInModule = payload?.mPageIndex ?: -1
                    brandModel.showVersion = it.showVersion
                    brandModel.subStyle = it.subStyle
                    brandModel.testResult = it.testResult
                    brandModel.topicId = it.topicId

                    // Each shop is converted with its index in mShopList, so tracking indexes
                    // follow the list order.
                    data.mShopList?.withIndex()?.forEach { indexedValue ->
                        val shopRvModel = HomeBusinessInfoRvModel.convertBusinessInfoEntity(indexedValue.value, payload, indexedValue.index)

                        val itemModel = TopicItemModel.buildBrandItemModel(shopRvModel)
                        brandModel.items.add(itemModel)
                    }

                    brandModel.pageFilter = payload?.mPageFilter

                    // Version 1 compares shop names with the rf_dimen_180 width. Every other
                    // version compares delivery descriptions with
                    // customer_home_brand_topic_max_width. Empty texts never count, and a single
                    // item wider than the limit sets the flag for the whole row. For example, a
                    // name measuring 10px more than the limit gives a positive difference, so
                    // nameOverflow becomes true.
                    brandModel.nameOverflow = if (brandModel.showVersion == 1) {
                        val textPaint = HomePaintProvider.getShopNamePaint()
                        brandModel.items.any {
                            if (TextUtils.isEmpty(it.shopItem?.mShopName)) {
                                false
                            } else {
                                textPaint.measureText(it.shopItem?.mShopName) - ResourceUtils.getDimensionPixelSize(R.dimen.rf_dimen_180) > 0
                            }
                        }
                    } else {
                        val textPaint = HomePaintProvider.getDeliveryDescPaint()
                        brandModel.items.any {
                            if (TextUtils.isEmpty(it.shopItem?.mBrandDeliveryDesc)) {
                                false
                            } else {
                                textPaint.measureText(it.shopItem?.mBrandDeliveryDesc) - ResourceUtils.getDimensionPixelSize(com.didi.soda.customer.R.dimen.customer_home_brand_topic_max_width) > 0
                            }
                        }
                    }
                }
            }
            return brandModel
        }
    }

}
