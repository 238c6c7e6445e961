/*
 * Builds a pick-up-with-coupon row, reusing HomePickUpBannerEntity as the parsed shape of the
 * "data" object. convert always returns a model that carries the payload. A null component,
 * missing data or a parse failure leaves every other field null, and exceptions are reported as
 * unexpected.
 */
package com.didi.soda.home.topgun.binder.model

import reporting.ExceptionReporter
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomePickUpBannerEntity
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.datasource.parser.FeedPayload
import com.google.gson.JsonObject

class HomePickUpWithCouponModel : BaseTrackerModel(), RecyclerModel {

    var payload: FeedPayload? = null
    var imageUrl: String? = null
    var title: String? = null
    var subTitle: String? = null
    var couponCode: String? = null
    var actionUrl: String? = null
    var loaded = false

    companion object {

        fun convert(compJson: JsonObject?, payload: FeedPayload?): HomePickUpWithCouponModel {
            val model = HomePickUpWithCouponModel()
            model.payload = payload
            compJson?.run {
                // This return exits convert entirely, not just the run block.
                val dataJson = compJson["data"] ?: return model
                try {
                    val entity = GsonUtil.fromJson(dataJson, HomePickUpBannerEntity::class.java) as HomePickUpBannerEntity?
                    entity?.run {
                        model.couponCode = bgImg
                        model.title = title
                        model.subTitle = subTitle
                        model.imageUrl = link
                        model.actionUrl = btnText
                    }
                } catch (e: Exception) {
                    // After reporting, control falls through and returns the model without its
                    // parsed fields.
                    ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
                }
            }

            return model
        }
    }
}
