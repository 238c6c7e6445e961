/*
 * A module of shop cards that the server adds to a list (the cart list's "bought before"): its
 * title and its cards, each as the server's component JSON.
 */
package com.didi.soda.customer.foundation.rpc.entity

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class SearchModuleEntity : IEntity {

    @SerializedName("title")
    var mTitle: String? = null

    @SerializedName("components")
    var mJsonComponentList: List<JsonObject>? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
