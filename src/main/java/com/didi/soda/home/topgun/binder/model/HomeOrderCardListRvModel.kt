/*
 * The home's row of ongoing orders: the cards of the header's order component ("data": its
 * "orderCards"). needRefresh starts true, so the carousel takes the cards on its first bind and
 * keeps its pages on later binds of the same row; a new header answer makes a new row.
 */
package com.didi.soda.home.topgun.binder.model

import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.foundation.util.GsonUtil
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import ordercard.OrderCardModel

class HomeOrderCardListRvModel : RecyclerModel {

    @JvmField
    var orderCards: List<OrderCardModel> = emptyList()

    @JvmField
    var needRefresh: Boolean = true

    fun isValid(): Boolean = orderCards.isNotEmpty()

    companion object {
        /** Null when the component carries no card. */
        @JvmStatic
        fun convert(component: JsonObject): HomeOrderCardListRvModel? {
            val cards = component.getAsJsonObject("data")?.get("orderCards") ?: return null
            val list = GsonUtil.fromJsonElement<List<OrderCardModel>>(cards, object : TypeToken<List<OrderCardModel>>() {}.type)
            return HomeOrderCardListRvModel().apply { orderCards = list.orEmpty().filterNotNull() }.takeIf { it.isValid() }
        }
    }
}
