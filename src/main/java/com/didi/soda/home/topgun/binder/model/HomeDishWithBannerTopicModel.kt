/*
 * Turns a dish-or-special topic component into one recycler model that holds a dish carousel and a
 * row of banners. convertDishOrSpecialTopic parses the component's "data" object into a topic
 * entity and copies tracking fields from the component JSON and the feed payload. It then wraps
 * each dish in a goods item inside dishGroup and builds one banner model per banner entity through
 * convertMinBannerModelList. Both parts go into rvModels, with the dish group first and the
 * banners after it. unifyTopicHeight later writes one height to the topic and to every banner
 * already in banners.
 */
package com.didi.soda.home.topgun.binder.model

import reporting.ExceptionReporter
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.binder.model.banner.BannerRvModel.BannerItemRvModel
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.BannerEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeDishWithBannerTopicEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.TimeTagEntity
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.datasource.parser.FeedPayload
import com.google.gson.JsonObject
import com.didi.soda.home.topgun.binder.model.DishGroupRvModel

class HomeDishWithBannerTopicModel : BaseTrackerModel(), RecyclerModel {
    var entity: HomeDishWithBannerTopicEntity? = null
    var payload: FeedPayload? = null

    /**
     * Stays 0 until unifyTopicHeight sets it.
     */
    var topicHeight: Int = 0

    var activityId: String? = null
    var gatheringActId: String? = null
    var pageId: String? = null

    var timingTag: TimeTagEntity? = null
    var dishGroup: DishGroupRvModel = DishGroupRvModel()

    var banners: ArrayList<BannerItemRvModel> = ArrayList()
    /**
     * Ordered list for display: the dish group when dishes exist, then the banners.
     */
    var rvModels: ArrayList<TopicItemModel> = ArrayList()

    companion object {
        // Never returns null. A null component, a missing "data" key or a parse failure gives a
        // bare model with default fields. A parsed but null entity is tolerated further down
        // through safe calls.
        fun convertDishOrSpecialTopic(compJson: JsonObject?, payload: FeedPayload?): HomeDishWithBannerTopicModel {
            val model = HomeDishWithBannerTopicModel()
            if (compJson == null) {
                return model
            }
            var topicEntity: HomeDishWithBannerTopicEntity? = null
            try {
                // A missing "data" key returns the model before any tracking field is filled.
                val overviewObject = compJson["data"] ?: return model
                topicEntity = GsonUtil.fromJson(overviewObject, HomeDishWithBannerTopicEntity::class.java) as HomeDishWithBannerTopicEntity?
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
                return model
            }

            model.apply {
                model.entity = topicEntity
                model.payload = payload

                model.mAbsoluteIndex = DimenUtil.safeInt(payload?.mComponentIndex)
                // A missing "componentId" key, like a missing "type" key below, gives an empty
                // string.
                model.mComponentId = compJson["componentId"]?.asString ?: ""
                model.mIndexInModule = DimenUtil.safeInt(compJson["position"]?.asInt)
                model.mCompPosition = DimenUtil.safeInt(compJson["compPosition"]?.asInt)
                model.mComponentType = compJson["type"]?.asString ?: ""

                model.entity = topicEntity
                model.mRecId = payload?.mRecId
                model.mTraceId = payload?.mTraceId

                // -1 marks that no payload was supplied.
                model.mPageInModule = payload?.mPageIndex ?: -1


                // These ids become an empty string when either the entity or the field is null.
                model.activityId = topicEntity?.activityId ?: ""
                model.gatheringActId = topicEntity?.gatheringActId ?: ""
                model.pageId = topicEntity?.pageId ?: ""


                model.timingTag = topicEntity?.timingTag

                var dishList = topicEntity?.items;
                // With no items, no dish group is added, and rvModels holds only banners.
                dishList?.takeIf { it.isNotEmpty() }?.let {
                    var itemsRvModel = dishGroup
                    var index = 0
                    // The item count is set to the full list size before any goods item is
                    // appended.
                    itemsRvModel.setItemCount(it.size)
                    it.forEach {
                        var rvModel =
                            BusinessGoodsItemRvModel.newInstance(it, index, null)
                        itemsRvModel.goodsList().add(rvModel)
                        index++
                    }
                    itemsRvModel.setBgColor(topicEntity?.itemsBgColor)
                    itemsRvModel.setPlaybackInterval(topicEntity?.playbackInterval)
                    itemsRvModel.setPauseInterval(topicEntity?.pauseInterval)
                    // Added before the banners, so the dish group comes first in rvModels.
                    rvModels.add(itemsRvModel)
                }


                // Fills model.banners, and the next line appends those same objects to rvModels.
                // Later changes made through banners, such as heights, therefore also show in
                // rvModels.
                convertMinBannerModelList(banners, payload, topicEntity?.banners)
                rvModels.addAll(banners)

            }

            return model
        }


        // Appends one banner model per entity to bannersList, in order. A null list adds nothing.
        // A null payload leaves the page and position tracking fields unset.
        fun convertMinBannerModelList(bannersList: ArrayList<BannerItemRvModel>, payload: FeedPayload?, banners: List<BannerEntity>?) {
            banners?.forEachIndexed { index, bannerEntity ->
                val bannerRvModel = BannerItemRvModel()
                bannerRvModel.mImg = bannerEntity.img
                bannerRvModel.mUrl = bannerEntity.url

                payload?.let {
                    bannerRvModel.mPageId = it.mPageId
                    bannerRvModel.mPageInModule = it.mPageIndex
                    bannerRvModel.mRowInModule = it.mComponentIndex
                    // The absolute index equals the component index, so all banners of one
                    // component share it, and only the column tells them apart.
                    bannerRvModel.mAbsoluteIndex = bannerRvModel.mRowInModule
                    bannerRvModel.mRecId = it.mRecId
                    bannerRvModel.mPageFilter = it.mPageFilter
                }

                bannerRvModel.mActivityId = bannerEntity.id
                // For example, the second banner gets column 1.
                bannerRvModel.mColumnInModule = index
                bannerRvModel.mResourceId = bannerEntity.resourceId


                bannersList.add(bannerRvModel)
            }
        }

        // Applies the same height to the topic and to each of its banners
        fun unifyTopicHeight(model: HomeDishWithBannerTopicModel, height: Int) {

            model.topicHeight = height

            // Reaches only the banners present in model.banners when this is called.
            model.banners.forEach {
                it.heightInTopic = height
            }

        }

    }


}
