/*
 * The home's coupon claim row (component type "oldCustomerCoupon"): the coupon activity and
 * strategy a claim is sent with, the resource it came from, the link a claimed card opens and its
 * coupon cards. convert reads the component's "data"; a row without cards is null.
 */
package com.didi.soda.home.topgun.binder.model

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.datasource.parser.FeedPayload
import com.google.gson.JsonObject

class HomeCouponRvModel : BaseTrackerModel(), RecyclerModel {

    var activityId: String? = null
    var resourceId: String? = null
    var couponActivityId: Long? = null
    var couponStrategyId: Long? = null
    var url: String? = null
    var coupons: List<CardModel>? = null

    companion object {
        fun convert(component: JsonObject, payload: FeedPayload?): HomeCouponRvModel? {
            val data = component.get("data")?.takeIf { it.isJsonObject } ?: return null
            val model = GsonUtil.fromJson<HomeCouponRvModel>(data, HomeCouponRvModel::class.java) ?: return null
            model.mComponentType = component.get("type").asString
            model.mAbsoluteIndex = payload?.mComponentIndex ?: 0
            model.mRecId = payload?.mRecId
            return model.takeIf { !it.coupons.isNullOrEmpty() }
        }
    }
}
