/*
 * Builds a pick-up banner row from a component's "data" object. convert parses that object into a
 * HomePickUpBannerEntity and copies its image, tags, titles and link onto a new model. The model
 * always carries the feed payload. It never returns null: a null component, missing data or a
 * parse failure gives a model with only the payload set, and failures are logged under TAG.
 */
package com.didi.soda.home.topgun.binder.model

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.log.util.LogErrorHelper
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomePickUpBannerEntity
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.datasource.parser.FeedPayload
import com.google.gson.JsonObject

class HomePickUpBannerRvModel : BaseTrackerModel(), RecyclerModel {

    var payload: FeedPayload? = null
    var imageUrl: String? = null
    var title: String? = null
    var subTitle: String? = null
    var tags: List<String>? = null
    var actionUrl: String? = null
    /**
     * Starts false, and convert leaves it false.
     */
    var loaded = false
    /**
     * convert never sets this, so it stays false.
     */
    var clickable: Boolean = false

    companion object {
        const val TAG: String = "HomePickUpBannerRvModel"

        fun convert(compJson: JsonObject?, payload: FeedPayload?): HomePickUpBannerRvModel {
            val model = HomePickUpBannerRvModel()
            model.payload = payload
            compJson ?: return model
            val dataJson = compJson["data"] ?: return model
            try {
                val entity = GsonUtil.fromJson(dataJson, HomePickUpBannerEntity::class.java) as HomePickUpBannerEntity?
                entity?.run {
                    model.imageUrl = bgImg
                    model.tags = subImgList
                    model.title = title
                    model.subTitle = subTitle
                    model.actionUrl = link
                }
            } catch (e: Exception) {
                LogErrorHelper.logException(TAG, e)
                // Returns early, so the loaded assignment below is skipped.
                return model
            }
            model.loaded = false
            return model
        }
    }
}
