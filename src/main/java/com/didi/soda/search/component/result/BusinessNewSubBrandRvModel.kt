/*
 * Turns a component JSON object into a recycler model holding one business info model per object
 * in its "data" array, all converted with the same payload.
 */
package com.didi.soda.search.component.result

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.datasource.parser.FeedPayload
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.google.gson.JsonObject

class BusinessNewSubBrandRvModel : RecyclerModel {

    var componentType = "80007"

    var items = ArrayList<HomeBusinessInfoRvModel>()

    companion object {

        fun convertNewSubBrand(compJson: JsonObject?, payload: FeedPayload?): BusinessNewSubBrandRvModel {
            val result = BusinessNewSubBrandRvModel()
            // A null compJson, a missing "data" or a non-array value leaves items empty, and array
            // elements that are not objects are skipped.
            compJson?.get("data")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach {
                if (it.isJsonObject) {
                    result.items.add(
                        HomeBusinessInfoRvModel.convertCompJson(it.asJsonObject, payload)
                    )
                }
            }
            return result
        }
    }
}
