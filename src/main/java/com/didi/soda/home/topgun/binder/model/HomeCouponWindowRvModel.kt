/*
 * Builds a coupon-window feed row from a component's JSON. convert reads the "couponWindow" array
 * into coupon entities and tags the model with a fixed component type, plus the index and AB-test
 * value taken from the feed payload. It returns null instead of a model when the data is absent,
 * is not an array, or fails to parse, so callers must handle a missing row.
 */
package com.didi.soda.home.topgun.binder.model

import reporting.ExceptionReporter
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.topgun.CouponWindowItemEntity
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.datasource.parser.FeedPayload
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class HomeCouponWindowRvModel : BaseTrackerModel(), RecyclerModel {

    var couponItems: MutableList<CouponWindowItemEntity>? = null
    /**
     * Starts false, and convert never sets it.
     */
    var windowShown = false

    companion object {
        const val TAG: String = "HomeCouponWindowRvModel"

        fun convert(dataJson: JsonObject?, payload: FeedPayload?): HomeCouponWindowRvModel? {
            return try {
                if (dataJson != null && dataJson.has("couponWindow")) {
                    val couponJson = dataJson["couponWindow"]
                    if (couponJson.isJsonArray) {
                        // Parsed as an ArrayList of coupon entries
                        val listType = object : TypeToken<ArrayList<CouponWindowItemEntity?>?>() {}.type
                        val entityList = GsonUtil.fromJson(dataJson["couponWindow"].asJsonArray, listType) as ArrayList<CouponWindowItemEntity>?
                        val model = HomeCouponWindowRvModel().apply {
                            couponItems = entityList
                            mComponentType = "type_coupon_window"
                            // Without a payload, both the index and the AB-test value fall back to
                            // 0.
                            mAbsoluteIndex = payload?.mComponentIndex ?: 0
                            mSslCouponFilterStyleABTest = payload?.mSslCouponFilterStyleABTest ?: 0
                        }
                         model
                    } else {
                        null
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                // Any parse exception is reported and then turned into a null result.
                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)

                null
            }
        }
    }
}
