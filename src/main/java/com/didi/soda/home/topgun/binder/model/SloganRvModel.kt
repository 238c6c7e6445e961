/*
 * Builds a recycler list model for a slogan row from a feed component's JSON, with tracking data
 * carried by its base class. The factory fills in an addition entity and a special-price flag.
 */
package com.didi.soda.home.topgun.binder.model

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeAdditionEntity
import com.didi.soda.customer.foundation.tracker.model.BaseTrackerModel
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.datasource.parser.FeedPayload
import com.google.gson.JsonObject

class SloganRvModel : BaseTrackerModel(), RecyclerModel {

    /**
     * 额外信息
     */
    var addition: HomeAdditionEntity? = null

    /**
     * 是否展示特价标
     */
    var withSpecial = false

    companion object {
        fun convertEntity(compJson: JsonObject?, payload: FeedPayload): SloganRvModel {
            return SloganRvModel().apply {
                addition = GsonUtil.fromJson(compJson?.get("addition"), HomeAdditionEntity::class.java)
                // A null compJson or a missing key yields null here, so withSpecial stays false;
                // for example, {"withSpecial":true} gives true.
                val typeElement = compJson?.getAsJsonPrimitive("withSpecial")
                withSpecial = typeElement != null && typeElement.asBoolean
            }
        }
    }
}
