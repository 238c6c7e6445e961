/*
 * The home page's tracking: one Omega event per thing shown or tapped on the home feed (topic rows,
 * their shops and dishes, brand rows, best sellers, slogans, splash, coupons, filters, the
 * membership float, feed requests). Each event carries where the row sits in the feed (component,
 * position, page, recommendation and trace ids) and what the shop or dish is.
 */
package com.didi.soda.home.topgun.manager

import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.CgbInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.CouponWindowItemEntity
import com.didi.soda.customer.foundation.tracker.OmegaTracker
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.OrderCardParamsModel
import com.didi.soda.home.topgun.binder.topic.TopicOmegaInterface
import com.didi.soda.home.topgun.binder.topic.ShopTopicOmegaInterface

/**
 * One instance serves as the tracking callback for the home shop cards and for both topic row
 * interfaces, so each binder's show and tap calls end here. Each public method builds its
 * parameters and hands them to sendAll, which sends the event straight away and keeps no state.
 * The only exception is guideParam.
 */
class HomeOmegaHelper private constructor() : HomeBusinessItemBinder.HomeBusinessOmegaInterface, ShopTopicOmegaInterface, TopicOmegaInterface {

    // Feed requests
    fun trackRequestStart(scene: Any?, networkType: Any?, requestType: Int, pageIndex: Int) =
        send("sailing_c_x_home_request_start", "scene" to scene, "network_type" to networkType, "request_type" to requestType, "page_index" to pageIndex)

    /**
     * errno and the ids are passed on as given. A null recId or traceId is sent as an empty string
     * by sendAll, like every other null value here.
     */
    fun trackFeedRequest(isSuccess: Boolean, errno: Int, recId: String?, traceId: String?, headerIsSuccess: Boolean) =
        send("tech_sailing_c_home_feed_request", "is_success" to isSuccess, "errno" to errno, "rec_id" to recId, "trace_id" to traceId, "header_is_success" to headerIsSuccess)

    /**
     * address_changed compares the two poi ids, with nulls included. Example: last poi "A" and
     * current poi "B" give true. Two null addresses give false. One null address beside a set poi
     * id gives true.
     */
    fun trackFeedResult(code: Int, msg: String?, isSuccess: Boolean, hasMore: Boolean, lastAddress: AddressEntity?, currentAddress: AddressEntity?,
                        pageIndex: Int = 0, divideTrackType: Int = 0, isPreload: Boolean = false, scene: Int = 0) =
        send("tech_sailing_c_home_feed_result", "code" to code, "msg" to msg, "is_success" to isSuccess, "has_more" to hasMore,
            "last_poi_id" to lastAddress?.poi?.poiId, "current_poi_id" to currentAddress?.poi?.poiId,
            "address_changed" to (lastAddress?.poi?.poiId != currentAddress?.poi?.poiId),
            "page_index" to pageIndex, "divide_type" to divideTrackType, "is_preload" to isPreload, "scene" to scene)

    /**
     * costTime is sent as the caller measured it; nothing here converts or checks it.
     */
    fun trackFeedEvent(eventType: Int, costTime: Long, isCache: Boolean, isLazy: Boolean, count: Int) =
        send("tech_sailing_c_home_feed_event", "event_type" to eventType, "cost_time" to costTime, "is_cache" to isCache, "is_lazy" to isLazy, "count" to count)

    // Topic rows (TOPIC_2xx)
    fun trackTopicShow(topic: HomeTopicRvModel?) = sendAll("sailing_c_x_home_topic_sw", place(topic), topicInfo(topic))
    /**
     * This uses the same event name as trackTopicShow but carries only the row's place, with no
     * topic_id or topic_type. Callers that hold only a BaseTrackerModel use it.
     */
    fun trackTopicExposure(topic: BaseTrackerModel?) = sendAll("sailing_c_x_home_topic_sw", place(topic))

    /**
     * isTitle is sent as is_title 1 or 0, so a tap on the row's title and a tap on its more button
     * share one event.
     */
    fun trackMoreClick(topic: HomeTopicRvModel?, isTitle: Boolean) =
        sendAll("sailing_c_x_home_topic_more_ck", place(topic), topicInfo(topic), mapOf("is_title" to if (isTitle) 1 else 0))

    /**
     * These overrides let the two topic interfaces reach the same events. The dish binder's
     * onGoodsClick and onGoodsButtonClick differ only in the is_add flag set by
     * trackTopicDishClick.
     */
    override fun onTopicShow(topic: HomeTopicRvModel?) = trackTopicShow(topic)
    override fun onMoreClick(topic: HomeTopicRvModel?, isFromTitle: Boolean) = trackMoreClick(topic, isFromTitle)
    override fun onGoodsShow(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?) = trackTopicGoodsShow(topic, goods)
    override fun onGoodsClick(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?) = trackTopicDishClick(topic, goods, false)
    override fun onGoodsButtonClick(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?) = trackTopicDishClick(topic, goods, true)
    /**
     * traceTopicSW and traceTopicCK send exactly what onTopicShow and onMoreClick send. A row that
     * calls both interfaces is therefore counted twice.
     */
    override fun traceTopicSW(topic: HomeTopicRvModel?) = trackTopicShow(topic)
    override fun traceTopicCK(topic: HomeTopicRvModel?, isTitle: Boolean) = trackMoreClick(topic, isTitle)
    override fun traceShopSW(topic: HomeTopicRvModel?, shop: HomeBusinessInfoRvModel?) = trackShopShow(topic, shop)
    override fun traceShopCK(topic: HomeTopicRvModel?, shop: HomeBusinessInfoRvModel?) = trackTopicShopClick(topic, shop)

    /**
     * Groups are added in order: place, then topicInfo, then shopInfo. place and shopInfo both
     * carry absolute_position, index_in_module, component_id, rec_id and trace_id, so each of
     * those keys is added twice with values from different models.
     */
    fun trackShopShow(topic: HomeTopicRvModel?, shop: HomeBusinessInfoRvModel?) = sendAll("sailing_c_x_home_topic_shop_sw", place(topic), topicInfo(topic), shopInfo(shop))

    /**
     * This overload takes a shop card. The one below it takes a dish and sends the same event name
     * with the dish's fields instead of the shop's.
     */
    fun trackTopicShopClick(topic: HomeTopicRvModel?, shop: HomeBusinessInfoRvModel?) = sendAll("sailing_c_x_home_topic_shop_ck", place(topic), topicInfo(topic), shopInfo(shop))

    fun trackTopicGoodsShow(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?) = sendAll("sailing_c_x_home_topic_item_sw", place(topic), topicInfo(topic), goodsInfo(goods))

    /**
     * These are thin aliases kept beside trackTopicDishClick. They give the same result as calling
     * it with false or true.
     */
    fun trackTopicGoodsClick(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?) = trackTopicDishClick(topic, goods, false)
    fun trackBtnClick(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?) = trackTopicDishClick(topic, goods, true)
    /**
     * is_add is 1 when the dish's add button was tapped and 0 for a tap on the dish itself.
     */
    fun trackTopicDishClick(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?, isAddButton: Boolean) =
        sendAll("sailing_c_x_home_topic_item_ck", place(topic), topicInfo(topic), goodsInfo(goods), mapOf("is_add" to if (isAddButton) 1 else 0))

    /** A dish's shop opened from a topic (the dish's shop, or its order page). */
    fun trackTopicShopClick(topic: HomeTopicRvModel?, goods: BusinessGoodsItemRvModel?) =
        sendAll("sailing_c_x_home_topic_shop_ck", place(topic), topicInfo(topic), goodsInfo(goods))

    /** The dish-and-banner topic: type 1 a dish, 2 a banner, 3 the title. */
    fun trackModuleClick(type: Int, goods: BusinessGoodsItemRvModel?, column: Int, activityId: String?, pageId: String?, gatheringActId: String?, absoluteIndex: Int) =
        sendAll("sailing_c_x_home_mix_topic_ck", goodsInfo(goods), mapOf("type" to type, "column" to column, "activity_id" to activityId,
            "page_id" to pageId, "gathering_act_id" to gatheringActId, "absolute_position" to absoluteIndex))

    // Brand rows
    fun trackBrandTopicShow(brand: BaseTrackerModel?) = sendAll("sailing_c_x_home_brand_sw", place(brand), brandInfo(brand))

    /**
     * This is the brand counterpart of trackMoreClick. brandInfo adds only show_version, taken
     * from the tracker model.
     */
    fun trackBrandTopicClick(brand: BaseTrackerModel?, isTitle: Boolean) =
        sendAll("sailing_c_x_home_brand_more_ck", place(brand), brandInfo(brand), mapOf("is_title" to if (isTitle) 1 else 0))
    /**
     * This always reports is_title 0.
     */
    fun trackBrandMoreClick(brand: BaseTrackerModel?) = trackBrandTopicClick(brand, false)

    fun trackBrandShopShow(brand: BaseTrackerModel?, shop: HomeBusinessInfoRvModel?) = sendAll("sailing_c_x_home_brand_shop_sw", place(brand), brandInfo(brand), shopInfo(shop))

    fun trackBrandShopClick(brand: BaseTrackerModel?, shop: HomeBusinessInfoRvModel?) = sendAll("sailing_c_x_home_brand_shop_ck", place(brand), brandInfo(brand), shopInfo(shop))

    // Best sellers and shop cards
    fun onOmegaBestSellerSw(model: BaseTrackerModel?) = sendAll("sailing_c_x_home_bestseller_sw", place(model))
    /**
     * isTitle comes first here, unlike the brand and topic click methods, which take the model
     * first.
     */
    fun onOmegaBestSellerCk(isTitle: Boolean, model: BaseTrackerModel?) =
        sendAll("sailing_c_x_home_bestseller_more_ck", place(model), mapOf("is_title" to if (isTitle) 1 else 0))

    /**
     * is_compose is 1 or 0 from isCompose. Only shopInfo identifies the card, because a plain shop
     * card has no topic place.
     */
    override fun onOmegaBusinessSw(shop: HomeBusinessInfoRvModel?, isCompose: Boolean) = sendAll("sailing_c_x_home_shop_sw", shopInfo(shop), mapOf("is_compose" to if (isCompose) 1 else 0))
    /**
     * is_food is 1 when the tap landed on a dish shown inside the card, and 0 for the card itself.
     */
    override fun onOmegaBusinessCk(shop: HomeBusinessInfoRvModel?, isFoodClick: Boolean) = sendAll("sailing_c_x_home_shop_ck", shopInfo(shop), mapOf("is_food" to if (isFoodClick) 1 else 0))
    fun recordRecTagClick(shop: HomeBusinessInfoRvModel?) = sendAll("sailing_c_x_home_shop_rec_tag_ck", shopInfo(shop))
    fun trackMapButtonClick(shop: HomeBusinessInfoRvModel?) = sendAll("sailing_c_x_home_shop_map_ck", shopInfo(shop))

    /** The bi data of the shop card last opened, for the shop page's own events. */
    var guideParam: String? = null
        /**
         * Only setOmegaGuideParam writes this. It keeps the last value until the next card is
         * opened, and it is null before any card has been opened.
         */
        private set

    /**
     * The card stores its bi data here so the shop page can read it later through guideParam,
     * without the card being passed along.
     */
    override fun setOmegaGuideParam(shop: HomeBusinessInfoRvModel?, food: SearchFoodItemView.SearchFoodItemModel?) {
        guideParam = getBusinessBiData(shop, food)
    }

    /**
     * This returns the card's shopInfo as JSON, with item_id added when a dish was tapped.
     */
    override fun getBusinessBiData(shop: HomeBusinessInfoRvModel?, food: SearchFoodItemView.SearchFoodItemModel?): String {
        // Without a shop there is no bi data. An empty string is returned even when a dish is
        // given.
        if (shop == null) {
            return ""
        }
        // shopInfo gives a read-only map, so a mutable copy is needed before item_id can be added.
        val data = shopInfo(shop).toMutableMap()
        // Example: a shop with mShopId "12" and a food with goodsId "34" give the shop's eight
        // keys plus item_id "34". A null food or a null goodsId leaves item_id out.
        food?.goodsId?.let { data["item_id"] = it }
        // The JSON is built from the raw map, so its null values are not turned into empty strings
        // the way sendAll turns them for events.
        return GsonUtil.toJson(data)
    }

    // Other home blocks
    // Community group-buy card
    fun recordCgbShow(cgb: CgbInfoEntity?, extraInfo: String?) = send("sailing_c_x_home_cgb_sw", "title" to cgb?.title, "url" to cgb?.url, "extra_info" to extraInfo)
    /**
     * The title and url come from the entity. A null entity sends both as empty strings, while
     * extraInfo is still sent.
     */
    fun recordCgbClick(cgb: CgbInfoEntity?, extraInfo: String?) = send("sailing_c_x_home_cgb_ck", "title" to cgb?.title, "url" to cgb?.url, "extra_info" to extraInfo)

    fun trackSloganItemShow(type: Int) = send("sailing_c_x_home_slogan_sw", "type" to type)
    fun trackSloganItemClick(type: Int) = send("sailing_c_x_home_slogan_ck", "type" to type)
    /**
     * An empty map sends the event with no parameters. send with no pairs would give the same
     * result.
     */
    fun trackNoShopShow() = sendAll("sailing_c_x_home_no_shop_sw", emptyMap())
    fun trackNoShopSubscribeClick() = sendAll("sailing_c_x_home_no_shop_subscribe_ck", emptyMap())
    fun trackPickUpShow(type: Int) = send("sailing_c_x_home_pickup_sw", "type" to type)
    fun trackPickUpBannerClick() = sendAll("sailing_c_x_home_pickup_ck", emptyMap())
    fun trackGlobalCartShow(from: String?) = send("sailing_c_x_home_cart_entry_sw", "from" to from)
    fun trackGlobalCartClick(from: String?) = send("sailing_c_x_home_cart_entry_ck", "from" to from)
    /**
     * The whole order card object is serialised into one JSON parameter. The scene and version
     * come from params, which may be null.
     */
    fun trackOrderCardShow(orderCard: Any?, params: OrderCardParamsModel?) =
        send("sailing_c_x_home_order_card_sw", "scene" to params?.getSceneValue(), "item_version" to params?.getVersion(), "order_card" to GsonUtil.toJson(orderCard))

    /**
     * The ids are typed Any? and are passed through untouched, so the sent value is whatever
     * sendAll's builder makes of that object.
     */
    fun trackSplashShow(activityId: Any?, resourceId: Any?, url: String?) =
        send("sailing_c_x_home_splash_sw", "activity_id" to activityId, "resource_id" to resourceId, "url" to url)
    /** type 1 the image, 2 the skip button, 3 the countdown's end. */
    fun trackSplashClick(activityId: Any?, type: Int, resourceId: Any?, url: String?) =
        send("sailing_c_x_home_splash_ck", "activity_id" to activityId, "type" to type, "resource_id" to resourceId, "url" to url)

    /**
     * The show and tap events share couponInfo, so the two always carry the same six keys.
     * resourceActivityId is sent under activity_id.
     */
    fun trackCouponSw(batchId: String, couponId: String, couponActivityId: String, resourceActivityId: String, resourceId: String, activityType: Any?) =
        sendAll("sailing_c_x_home_coupon_sw", couponInfo(batchId, couponId, couponActivityId, resourceActivityId, resourceId, activityType))
    fun trackCouponCk(batchId: String, couponId: String, couponActivityId: String, resourceActivityId: String, resourceId: String, activityType: Any?) =
        sendAll("sailing_c_x_home_coupon_ck", couponInfo(batchId, couponId, couponActivityId, resourceActivityId, resourceId, activityType))
    /**
     * Only the batch and coupon ids of the entity are sent.
     */
    fun trackCouponWindowItem(coupon: CouponWindowItemEntity) =
        send("sailing_c_x_home_coupon_window_sw", "batch_id" to coupon.batchId, "coupon_id" to coupon.couponId)
    fun trackCouponUseClick(coupon: CouponWindowItemEntity) =
        send("sailing_c_x_home_coupon_window_ck", "batch_id" to coupon.batchId, "coupon_id" to coupon.couponId)
    fun trackCouponPromptShow(couponNames: String?) = send("sailing_c_x_home_coupon_prompt_sw", "coupon_names" to couponNames)
    fun trackCouponPromptClick(couponNames: String?) = send("sailing_c_x_home_coupon_prompt_ck", "coupon_names" to couponNames)

    // Filters
    fun trackFilterItemSw(trackId: Any?, filterId: Any?, name: String?, position: String?, trackParams: Any?) =
        send("sailing_c_x_home_filter_sw", "track_id" to trackId, "filter_id" to filterId, "name" to name, "position" to position, "track_params" to trackParams)
    fun trackResetFilterSw(position: String?) = send("sailing_c_x_home_filter_reset_sw", "position" to position)
    fun trackFilterItemShow(selected: String, name: String, id: String) = send("sailing_c_x_home_filter_item_sw", "is_selected" to selected, "name" to name, "id" to id)
    fun trackSidePanelFilterItemShow(selected: String, name: String, id: String) = send("sailing_c_x_home_filter_panel_item_sw", "is_selected" to selected, "name" to name, "id" to id)
    fun trackSidePanelTabShow(title: String?, position: String, type: String) = send("sailing_c_x_home_filter_panel_tab_sw", "title" to title, "position" to position, "type" to type)
    fun trackSidePanelTabClick(title: String?, position: String, type: String) = send("sailing_c_x_home_filter_panel_tab_ck", "title" to title, "position" to position, "type" to type)

    // Membership float
    fun trackFloatShow(activityId: String, benefitId: String, sourceId: Any?, title: Any?, price: String) =
        sendAll("sailing_c_x_home_member_float_sw", memberInfo(activityId, benefitId, sourceId, title, price))
    /**
     * The float's show, scroll, tap and pay events all start with memberInfo, so they can be
     * joined on activity_id and benefit_id.
     */
    fun trackBenefitScroll(activityId: String, benefitId: String, sourceId: Any?, title: Any?, price: String) =
        sendAll("sailing_c_x_home_member_float_scroll", memberInfo(activityId, benefitId, sourceId, title, price))
    fun trackFloatButtonClick(activityId: String, benefitId: String, sourceId: Any?, title: Any?, price: String, button: Any?) =
        sendAll("sailing_c_x_home_member_float_ck", memberInfo(activityId, benefitId, sourceId, title, price), mapOf("button" to button))
    /**
     * The pay result adds code, message, state and channel_id after memberInfo. Keys that
     * memberInfo does not carry are never overwritten by these.
     */
    fun trackPayResult(activityId: String, benefitId: String, sourceId: Any?, title: Any?, price: String, code: String, message: String, state: Any?, channelId: String) =
        sendAll("sailing_c_x_home_member_pay_result", memberInfo(activityId, benefitId, sourceId, title, price),
            mapOf("code" to code, "message" to message, "state" to state, "channel_id" to channelId))

    /**
     * The pairs are turned into one map first, so a repeated key keeps only its last value before
     * the event is built.
     */
    private fun send(event: String, vararg params: Pair<String, Any?>) = sendAll(event, mapOf(*params))

    /**
     * Each group is read in the order given, and every key and value pair is added to a single
     * builder. The event is then sent exactly once.
     */
    private fun sendAll(event: String, vararg groups: Map<String, Any?>) {
        val builder = OmegaTracker.Builder.create(event)
        // A null value is sent as an empty string, so a missing model field still appears as a key
        // with an empty value.
        groups.forEach { group -> group.forEach { (k, v) -> builder.addEventParam(k, v ?: "") } }
        builder.build().track()
    }

    /**
     * The row's place in the feed comes from its tracker model: component, absolute and in-module
     * position, page, and recommendation and trace ids. A null model adds no keys at all.
     */
    private fun place(model: BaseTrackerModel?): Map<String, Any?> = if (model == null) emptyMap() else mapOf(
        "component_id" to model.mComponentId, "component_type" to model.mComponentType, "absolute_position" to model.mAbsoluteIndex,
        "index_in_module" to model.mIndexInModule, "page_index" to model.mPageInModule, "rec_id" to model.mRecId, "trace_id" to model.mTraceId)

    /**
     * Unlike place, this never returns an empty map. A null topic still adds topic_id and
     * topic_type, and both are sent empty.
     */
    private fun topicInfo(topic: HomeTopicRvModel?): Map<String, Any?> =
        mapOf("topic_id" to topic?.topicEntity?.topicId, "topic_type" to topic?.modelType?.name)

    /**
     * show_version is read from the tracker model. A null brand sends it empty.
     */
    private fun brandInfo(brand: BaseTrackerModel?): Map<String, Any?> = mapOf("show_version" to brand?.showVersion)

    /**
     * A null shop adds no keys. mShopStatus is sent as the card holds it.
     */
    private fun shopInfo(shop: HomeBusinessInfoRvModel?): Map<String, Any?> = if (shop == null) emptyMap() else mapOf(
        "shop_id" to shop.mShopId, "shop_status" to shop.mShopStatus, "absolute_position" to shop.mAbsoluteIndex, "index_in_module" to shop.mIndexInModule,
        "component_id" to shop.mComponentId, "page_id" to shop.mPageId, "rec_id" to shop.mRecId, "trace_id" to shop.mTraceId)

    /**
     * A dish is identified by its own id, its shop id, its position in the module and its rec id.
     * It carries no trace id.
     */
    private fun goodsInfo(goods: BusinessGoodsItemRvModel?): Map<String, Any?> = if (goods == null) emptyMap() else mapOf(
        "item_id" to goods.mGoodsId, "shop_id" to goods.mBusinessId, "item_position" to goods.mIndexInModule, "rec_id" to goods.mRecId)

    /**
     * This is a plain map of the given values. Only activityType may be null and so be sent empty.
     */
    private fun couponInfo(batchId: String, couponId: String, couponActivityId: String, resourceActivityId: String, resourceId: String, activityType: Any?) =
        mapOf("batch_id" to batchId, "coupon_id" to couponId, "coupon_activity_id" to couponActivityId,
            "activity_id" to resourceActivityId, "resource_id" to resourceId, "activity_type" to activityType)

    /**
     * sourceId and title are Any? and pass through as given. The other fields are non-null
     * strings.
     */
    private fun memberInfo(activityId: String, benefitId: String, sourceId: Any?, title: Any?, price: String) =
        mapOf("activity_id" to activityId, "benefit_id" to benefitId, "source_id" to sourceId, "title" to title, "price" to price)

    /**
     * The constructor is private, so this one instance is shared by every caller, from Java
     * through getInstance.
     */
    companion object {
        private val INSTANCE = HomeOmegaHelper()

        // @JvmStatic lets Java code call HomeOmegaHelper.getInstance() without going through
        // Companion.
        @JvmStatic fun getInstance(): HomeOmegaHelper = INSTANCE
    }
}
