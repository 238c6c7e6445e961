/*
 * What HomePartitionDataSource makes of a home answer: tag components that mark where the header,
 * a feed page and the feed's end stand in the list, the header's components, which feed
 * components are left out, and the converters that turn home components into card models (a shop
 * card also goes into HomeCacheManager).
 */
package com.didi.soda.home.topgun.component.feed

import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.foundation.rpc.entity.BusinessInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.CategoryEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeTopicEntity
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.datasource.parser.FeedComponentParser
import com.didi.soda.datasource.parser.FeedPayload
import com.didi.soda.home.kingkong.KingKongItemModel
import com.didi.soda.home.kingkong.KingKongModel
import com.didi.soda.home.kingkong.combine.CombineKingKongModel
import com.didi.soda.home.kingkong.sub.SecondaryKingKongItemModel
import com.didi.soda.home.kingkong.sub.SubKingKongModel
import com.didi.soda.home.topgun.binder.model.GoodShopsTopicItemModel
import com.didi.soda.home.topgun.binder.model.GoodsDishItem
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeDishWithBannerTopicModel
import com.didi.soda.home.topgun.binder.model.HomeBestSellerModel
import com.didi.soda.home.topgun.binder.model.HomeBrandRvModel
import com.didi.soda.home.topgun.binder.model.HomeBrandZoneTopicItemModel
import com.didi.soda.home.topgun.binder.model.HomeCouponRvModel
import com.didi.soda.home.topgun.binder.model.HomeCouponWindowRvModel
import com.didi.soda.home.topgun.binder.model.HomeFilterRvModel
import com.didi.soda.home.topgun.binder.model.HomeOrderCardListRvModel
import com.didi.soda.home.topgun.binder.model.HomePickUpBannerRvModel
import com.didi.soda.home.topgun.binder.model.HomePickUpWithCouponModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicViewMoreItem
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.home.topgun.manager.HomeCacheManager
import com.didi.soda.home.topgun.widget.goodshop.HomeGoodShopsItemViewNew
import com.google.gson.JsonObject
import model.NoShopItemModel
import topicmodel.ShopItem

const val TYPE_HEADER_TAG = "homeHeaderTag"
const val TYPE_FEED_HEADER_TAG = "homeFeedHeaderTag"
const val TYPE_FEED_FOOTER_TAG = "homeFeedFooterTag"
const val TYPE_SHOP = "1"
/** Brazil's shop logo card: a shop component shown by BRShopLogoCardBinder. */
const val TYPE_LOGO_SHOP = "7"
/** A shop with its dishes: the new card (BusinessWithDishBinderSSLNew) and the one without pictures (HomeBusinessBRWithDishNoPicBinder). */
const val TYPE_SHOP_WITH_DISH = "4"
const val TYPE_SHOP_WITH_DISH_NO_PIC = "6"
/**
 * The category grid: its items, one CategoryEntity each, and its style (KingKongModel.KingKongStyle);
 * or, with "data" {kingkongs, secondarykingkongs}, the combined grid of categories over secondary ones.
 */
const val TYPE_KING_KONG = "kingKong"
/** The row of secondary categories under the grid: its items, one CategoryEntity each. */
const val TYPE_SUB_KING_KONG = "subKingKong"
/** The user's ongoing orders, a carousel of cards ("data": its "orderCards"). */
const val TYPE_ORDER_CARD = "orderCard"
/** The notice that no shop serves the address, with its subscribe button. */
const val TYPE_NO_SHOP = "noShop"
/** The filter bar: its filters and their panels' items. */
const val TYPE_FILTER = "filter"
/** The topic row of type 201: a horizontal strip of the topic's shops ("data" is a HomeTopicEntity). */
const val TYPE_TOPIC_201 = "201"
/** The grocery topic row: the topic's shops under its title ("data" is a HomeTopicEntity). */
const val TYPE_TOPIC_211 = "211"
/** The good-price zone: the topic's shops (and dishes) on its background ("data" is a HomeTopicEntity). */
const val TYPE_TOPIC_204 = "204"
/** The generic shop topic: the topic's shops in the good-price zone's card ("data" is a HomeTopicEntity). */
const val TYPE_TOPIC_207 = "207"
/** The special dish topics: zero-price dishes (202) and timed dishes (208) ("data" is a HomeTopicEntity). */
const val TYPE_TOPIC_202 = "202"
const val TYPE_TOPIC_208 = "208"
/** The brand zone: the topic's shops' cards, then its "view more" card ("data" is a HomeTopicEntity). */
const val TYPE_TOPIC_209 = "209"
/** The dish-with-banner topic: a carousel of dishes, then banners ("data" is a HomeDishWithBannerTopicEntity). */
const val TYPE_DISH_WITH_BANNER = "mix"
/** The good-shops topic: its shops' cards, then its "view more" ("data" is a HomeTopicEntity). */
const val TYPE_TOPIC_205 = "205"
/** The dish topic: its dishes, then its "view more" ("data" is a HomeTopicEntity). */
const val TYPE_TOPIC_206 = "206"
/** The category dish topic: its dishes in one line or two ("data" is a HomeTopicEntity, its showType). */
const val TYPE_TOPIC_212 = "212"
/** The brand row: the brands' shops under the row's title ("data" is a HomeTopicEntity). */
const val TYPE_BRAND = "brand"
/** The best sellers: the topic's shops under its title, then its "view more" ("data" is a HomeTopicEntity). */
const val TYPE_BEST_SELLER = "bestSeller"
/** The coupon window: the coupons under "couponWindow", each of a batch that a filter of the bar chooses. */
const val TYPE_COUPON_WINDOW = "couponWindow"
/** The coupon claim row: the coupon activity's cards, each claimed by its button ("data" is a HomeCouponRvModel). */
const val TYPE_OLD_CUSTOMER_COUPON = "oldCustomerCoupon"
/** The pick-up banner: title, background and shop pictures, its link ("data" is a HomePickUpBannerEntity). */
const val TYPE_PICK_UP_BANNER = "pickUpBanner"
/** The pick-up row with a coupon: picture, title, subtitle, the coupon's words and its link. */
const val TYPE_PICK_UP_WITH_COUPON = "pickUpWithCoupon"

private fun tag(type: String, pageNumber: Int) = JsonObject().apply {
    addProperty("type", type)
    addProperty("pageNumber", pageNumber)
}

/** Null when there is no header. */
fun createHeaderTag(entity: HomeEntity?, pageNumber: Int): JsonObject? =
        entity?.let { tag(TYPE_HEADER_TAG, pageNumber) }

fun getHeaderComponents(entity: HomeEntity): List<JsonObject>? = entity.headerComponents

/** Marks the start of each feed page. */
fun createFeedHeaderTag(entity: HomeEntity?, pageNumber: Int): JsonObject? =
        entity?.mFeedEntity?.let { tag(TYPE_FEED_HEADER_TAG, pageNumber) }

/** Only on the last page: the feed has no more. */
fun createFeedFooterTag(entity: HomeEntity?, pageNumber: Int): JsonObject? =
        entity?.mFeedEntity?.takeIf { !it.hasMore }?.let { tag(TYPE_FEED_FOOTER_TAG, pageNumber) }

/** A component without a type cannot be shown. */
fun isFilteredComponent(component: JsonObject): Boolean =
        component.get("type")?.takeIf { it.isJsonPrimitive } == null

/** A topic component: its shops, its dishes, then its "view more" card; null without shops or dishes. */
private fun topicModel(component: JsonObject, payload: FeedPayload, type: TopicModelType): HomeTopicRvModel? {
    val data = component.get("data")?.takeIf { it.isJsonObject } ?: return null
    val entity = GsonUtil.fromJson<HomeTopicEntity>(data, HomeTopicEntity::class.java) ?: return null
    return HomeTopicRvModel().apply {
        topicEntity = entity
        this.payload = payload
        modelType = type
        mComponentId = component.get("componentId")?.asString ?: entity.topicId
        mComponentType = component.get("type").asString
        mRecId = payload.mRecId
        mTraceId = payload.mTraceId
        mPageId = payload.mPageId
        mAbsoluteIndex = payload.mComponentIndex
        mSslShopTagStyle = payload.mSslShopTagsStyleABTest
        entity.mShopList?.forEachIndexed { index, shop ->
            topicItems.add(ShopItem(HomeBusinessInfoRvModel.convertBusinessInfoEntity(shop, payload, index)))
        }
        entity.items?.forEachIndexed { index, dish ->
            topicItems.add(GoodsDishItem(BusinessGoodsItemRvModel.newInstance(dish, index, payload).apply { topicType = type }))
        }
        entity.mViewMore?.let { more ->
            topicItems.add(TopicViewMoreItem(more))
        }
    }.takeIf { it.topicItems.any { item -> item is ShopItem || item is GoodsDishItem } }
}

fun registerHomeFeedConverters() {
    val shopConverter: (JsonObject, FeedPayload) -> RecyclerModel? = { component, payload ->
        val data = component.get("data")
        if (data != null && data.isJsonObject) {
            HomeCacheManager.getInstance().put(GsonUtil.fromJson(data, BusinessInfoEntity::class.java))
        }
        HomeBusinessInfoRvModel.convertCompJson(component, payload)
    }
    FeedComponentParser.register(TYPE_SHOP, shopConverter)
    FeedComponentParser.register(TYPE_LOGO_SHOP, shopConverter)
    FeedComponentParser.register(TYPE_SHOP_WITH_DISH, shopConverter)
    FeedComponentParser.register(TYPE_SHOP_WITH_DISH_NO_PIC, shopConverter)
    FeedComponentParser.register(TYPE_KING_KONG) { component, payload ->
        // With secondary categories the grid is the combined one: each cell a category over a secondary one.
        if (component.get("data")?.takeIf { it.isJsonObject }?.asJsonObject?.has("secondarykingkongs") == true) {
            return@register CombineKingKongModel.convert(component, payload).takeIf { it.rows.isNotEmpty() }
        }
        KingKongModel().apply {
            this.payload = payload
            // The row's layout: the one it names, else the one the king_kong_style toggle gives.
            style = component.get("style")?.asInt ?: CustomerApolloUtil.getKingKongStyle()
            component.getAsJsonArray("items")?.forEach {
                items.add(KingKongItemModel(GsonUtil.fromJson(it, CategoryEntity::class.java), payload))
            }
        }.takeIf { it.isValid() }
    }
    FeedComponentParser.register(TYPE_SUB_KING_KONG) { component, payload ->
        SubKingKongModel().apply {
            this.payload = payload
            component.getAsJsonArray("items")?.forEach {
                items.add(SecondaryKingKongItemModel(GsonUtil.fromJson(it, CategoryEntity::class.java), payload))
            }
        }.takeIf { it.items.isNotEmpty() }
    }
    FeedComponentParser.register(TYPE_ORDER_CARD) { component, _ -> HomeOrderCardListRvModel.convert(component) }
    FeedComponentParser.register(TYPE_NO_SHOP) { component, _ -> NoShopItemModel.convert(component) }
    FeedComponentParser.register(TYPE_FILTER) { component, _ -> HomeFilterRvModel.convert(component) }
    FeedComponentParser.register(TYPE_TOPIC_201) { component, payload -> topicModel(component, payload, TopicModelType.TOPIC_201) }
    FeedComponentParser.register(TYPE_TOPIC_211) { component, payload -> topicModel(component, payload, TopicModelType.TOPIC_211) }
    FeedComponentParser.register(TYPE_TOPIC_204) { component, payload -> topicModel(component, payload, TopicModelType.TOPIC_204) }
    FeedComponentParser.register(TYPE_TOPIC_207) { component, payload -> topicModel(component, payload, TopicModelType.TOPIC_207) }
    FeedComponentParser.register(TYPE_TOPIC_202) { component, payload -> topicModel(component, payload, TopicModelType.TOPIC_202) }
    FeedComponentParser.register(TYPE_TOPIC_208) { component, payload -> topicModel(component, payload, TopicModelType.TOPIC_208) }
    FeedComponentParser.register(TYPE_TOPIC_209) { component, payload ->
        // The brand zone's cards are its shops and its "view more", in the topic's show version.
        topicModel(component, payload, TopicModelType.TOPIC_209)?.apply {
            val version = topicEntity.showVersion
            val zoneItems = topicItems.mapNotNull { item ->
                item.shopItem?.let { HomeBrandZoneTopicItemModel(it, version) }
                        ?: item.viewMoreItem?.let { HomeBrandZoneTopicItemModel(it, version) }
            }
            topicItems.clear()
            topicItems.addAll(zoneItems)
        }
    }
    FeedComponentParser.register(TYPE_DISH_WITH_BANNER) { component, payload ->
        HomeDishWithBannerTopicModel.convertDishOrSpecialTopic(component, payload).takeIf { it.rvModels.isNotEmpty() }
    }
    FeedComponentParser.register(TYPE_BRAND) { component, payload -> HomeBrandRvModel.convert(component, payload) }
    FeedComponentParser.register(TYPE_TOPIC_205) { component, payload ->
        topicModel(component, payload, TopicModelType.TOPIC_205)?.apply {
            val items = topicItems.mapNotNull { item ->
                when (item) {
                    is ShopItem -> GoodShopsTopicItemModel(item.shopItem)
                    is TopicViewMoreItem -> GoodShopsTopicItemModel(item.viewMoreItem)
                    else -> null
                }
            }
            topicItems.clear()
            topicItems.addAll(items)
            // The row's cards keep the room of a tag or fulfilment line that one of them shows.
            val shops = items.mapNotNull { it.shopItem }
            shops.forEach { shop ->
                shop.linesVisibleModel.tagLineVisible = shops.any { !it.mTags.isNullOrEmpty() }
                shop.linesVisibleModel.tagLineHeight = HomeGoodShopsItemViewNew.getTagsLineHeight(shop)
                shop.linesVisibleModel.fulfillmentLineVisible = shops.any { !it.mFulfillment.isNullOrEmpty() }
            }
        }?.takeIf { it.topicItems.any { item -> item.shopItem != null } }
    }
    FeedComponentParser.register(TYPE_TOPIC_206) { component, payload -> topicModel(component, payload, TopicModelType.TOPIC_206) }
    FeedComponentParser.register(TYPE_TOPIC_212) { component, payload -> topicModel(component, payload, TopicModelType.TOPIC_212) }
    FeedComponentParser.register(TYPE_BEST_SELLER) { component, payload -> HomeBestSellerModel.convert(component, payload) }
    FeedComponentParser.register(TYPE_COUPON_WINDOW) { component, payload -> HomeCouponWindowRvModel.convert(component, payload) }
    FeedComponentParser.register(TYPE_OLD_CUSTOMER_COUPON) { component, payload -> HomeCouponRvModel.convert(component, payload) }
    FeedComponentParser.register(TYPE_PICK_UP_BANNER) { component, payload -> HomePickUpBannerRvModel.convert(component, payload) }
    FeedComponentParser.register(TYPE_PICK_UP_WITH_COUPON) { component, payload -> HomePickUpWithCouponModel.convert(component, payload) }
}
