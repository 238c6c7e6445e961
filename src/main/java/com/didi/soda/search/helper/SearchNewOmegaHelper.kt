/*
 * The search pages' tracking: one Omega event per shop shown or tapped in the suggestions and the
 * results, and per coupon prompt and filter shown on the search result page. Shop events carry
 * where the card sits in the list and what the shop is; getBusinessBiData is the same shop data as
 * JSON, handed to the shop page that a result opens. It is the search's tracking of its Brazil shop
 * cards too (shows, clicks, ads, the favourite heart).
 */
package com.didi.soda.search.helper

import com.didi.soda.customer.foundation.tracker.OmegaTracker
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.widget.search.SearchFoodItemView
import com.didi.soda.home.topgun.binder.AdOmegaInterface
import com.didi.soda.home.topgun.binder.HomeBusinessItemBinder
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel

class SearchNewOmegaHelper private constructor() : HomeBusinessItemBinder.HomeBusinessOmegaInterface, AdOmegaInterface {

    /** The bi data of the shop card last opened. */
    var guideParam: String? = null
        private set

    override fun getBusinessBiData(shop: HomeBusinessInfoRvModel?, food: SearchFoodItemView.SearchFoodItemModel?): String {
        if (shop == null) {
            return ""
        }
        val data = shopInfo(shop).toMutableMap()
        food?.goodsId?.let { data["item_id"] = it }
        return GsonUtil.toJson(data)
    }

    override fun setOmegaGuideParam(shop: HomeBusinessInfoRvModel?, food: SearchFoodItemView.SearchFoodItemModel?) {
        guideParam = getBusinessBiData(shop, food)
    }

    override fun onOmegaBusinessSw(shop: HomeBusinessInfoRvModel?, isCompose: Boolean) = trackShopExposure(shop, false)

    override fun onOmegaBusinessCk(shop: HomeBusinessInfoRvModel?, isCompose: Boolean) = shop("sailing_c_x_search_shop_ck", shop, false)

    override fun onAdShow(rvModel: HomeBusinessInfoRvModel) = trackShopExposure(rvModel, true)

    override fun onAdClick(rvModel: HomeBusinessInfoRvModel) = shop("sailing_c_x_search_shop_ck", rvModel, true)

    fun trackFavorClick() = send("sailing_c_x_search_shop_favor_ck", emptyMap())

    fun trackShopExposure(shop: HomeBusinessInfoRvModel?, isAd: Boolean) = shop("sailing_c_x_search_shop_sw", shop, isAd)

    fun trackSugShopExposure(shop: HomeBusinessInfoRvModel?, isAd: Boolean) = shop("sailing_c_x_search_sug_shop_sw", shop, isAd)

    fun trackSugShopClick(shop: HomeBusinessInfoRvModel?, isAd: Boolean) = shop("sailing_c_x_search_sug_shop_ck", shop, isAd)

    fun trackCouponPromptShow(couponNames: String?) = send("sailing_c_x_search_coupon_prompt_sw", mapOf("coupon_names" to couponNames))

    fun trackCouponPromptClick(couponNames: String?) = send("sailing_c_x_search_coupon_prompt_ck", mapOf("coupon_names" to couponNames))

    fun trackFilterItemSw(trackId: Any?, filterId: Any?, name: String?, position: String?, trackParams: Any?) =
        send("sailing_c_x_search_filter_sw", mapOf("track_id" to trackId, "filter_id" to filterId, "name" to name,
            "position" to position, "track_params" to trackParams))

    private fun shop(event: String, shop: HomeBusinessInfoRvModel?, isAd: Boolean) =
        send(event, shopInfo(shop) + ("is_ad" to if (isAd) 1 else 0))

    private fun send(event: String, params: Map<String, Any?>) {
        val builder = OmegaTracker.Builder.create(event)
        params.forEach { (k, v) -> builder.addEventParam(k, v ?: "") }
        builder.build().track()
    }

    private fun shopInfo(shop: HomeBusinessInfoRvModel?): Map<String, Any?> = if (shop == null) emptyMap() else mapOf(
        "shop_id" to shop.mShopId, "shop_status" to shop.mShopStatus, "absolute_position" to shop.mAbsoluteIndex,
        "index_in_module" to shop.mIndexInModule, "rec_id" to shop.mRecId, "trace_id" to shop.mTraceId)

    companion object {
        private val INSTANCE = SearchNewOmegaHelper()

        @JvmStatic fun getInstance(): SearchNewOmegaHelper = INSTANCE
    }
}
