/*
 * Turns a feed JSON object into one combined KingKong model. It parses data.kingkongs and
 * data.secondarykingkongs as CategoryEntity lists and wraps each entry as a primary or secondary
 * item model. It then pairs the two lists by index into rows. All of this happens in the static
 * convert, which fills the item lists, rows and payload of a fresh model.
 */
package com.didi.soda.home.kingkong.combine

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.rpc.entity.topgun.CategoryEntity
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.datasource.parser.FeedPayload
import com.didi.soda.home.kingkong.KingKongItemModel
import com.didi.soda.home.kingkong.sub.SecondaryKingKongItemModel
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class CombineKingKongModel : RecyclerModel {

    var payload: FeedPayload? = null
    var kingKongItems: ArrayList<KingKongItemModel> = ArrayList()
    var secondaryItems: ArrayList<SecondaryKingKongItemModel> = ArrayList()

    /**
     * Holds one KingKongItemPair per index, so rows.size equals the size of the longer item list.
     */
    var rows: ArrayList<KingKongItemPair> = ArrayList()

    companion object {
        @JvmStatic
        fun convert(dataJson: JsonObject, payload: FeedPayload) : CombineKingKongModel {
            val model = CombineKingKongModel()
            // If "data" is absent, the safe calls leave both elements null.
            val kingkongsJson: JsonElement? = dataJson.getAsJsonObject("data")?.get("kingkongs")
            val secondarykingkongsJson: JsonElement? = dataJson.getAsJsonObject("data")?.get("secondarykingkongs")

            model.payload = payload
            // Both arrays have the same element type, so one TypeToken serves both parses.
            val token = object : TypeToken<List<CategoryEntity>>(){}.type
            val kingKongs: List<CategoryEntity>? = GsonUtil.fromJsonElement<List<CategoryEntity>>(kingkongsJson, token)
            val secondaryKingKongs: List<CategoryEntity>? = GsonUtil.fromJsonElement<List<CategoryEntity>>(secondarykingkongsJson, token)
            model.kingKongItems.clear()
            model.secondaryItems.clear()
            model.rows.clear()
            val kkList = ArrayList<KingKongItemModel>()
            val skkList = ArrayList<SecondaryKingKongItemModel>()

            // With neither list present, the model comes back with empty lists and no rows, but
            // payload is still set.
            if (null == kingKongs && null == secondaryKingKongs) {
                return model
            }

            if (null != kingKongs) {
                for (entity in kingKongs) {
                    // Null array entries are skipped, so later items move up a position and the
                    // pairing below uses the filtered order.
                    entity?.let {
                        kkList.add(KingKongItemModel(entity, payload))
                    }
                }
                model.kingKongItems.addAll(kkList)
            }

            if (null != secondaryKingKongs) {
                for (entity in secondaryKingKongs) {
                    entity?.let {
                        skkList.add(SecondaryKingKongItemModel(entity, payload))
                    }
                }
                model.secondaryItems.addAll(skkList)
            }

            // Pair primary and secondary items row by row; the shorter list leaves nulls
            val max = Math.max(model.kingKongItems.size, model.secondaryItems.size)
            // For example, 3 primary items and 1 secondary item give the rows (k0, s0), (k1,
            // null), (k2, null).
            for (index in 0 until max) {
                val kkItem = if (index < model.kingKongItems.size) model.kingKongItems[index] else null
                val skkItem = if (index < model.secondaryItems.size) model.secondaryItems[index] else null
                if (null != kkItem || null != skkItem) {
                    val pair = KingKongItemPair().apply {
                        setKingKongItem(kkItem)
                        setSecondaryItem(skkItem)
                    }
                    model.rows.add(pair)
                }
            }

            return model
        }
    }
}
