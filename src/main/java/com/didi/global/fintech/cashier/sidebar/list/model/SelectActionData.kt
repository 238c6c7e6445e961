/*
 * A Gson-mapped select action that holds a title, a target URL and detail items, plus a conversion
 * of those items into sign-list models.
 */
package com.didi.global.fintech.cashier.sidebar.list.model

import com.didi.payment.creditcard.global.card.signlist.model.SignItemModel
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SelectActionData : Serializable {

    @SerializedName("title")
    var title: String? = null

    @SerializedName("url")
    var targetUrl: String? = null

    @SerializedName("details")
    var items: ArrayList<ActionItemData>? = null

    class ActionItemData {
        @SerializedName("channelId")
        var channelId: Int = 0

        @SerializedName("name")
        var title: String? = null

        @SerializedName("icon")
        var iconUrl: String? = null

        @SerializedName("biz_scope")
        var bizScope: String? = null

        @SerializedName("sign_extra_info")
        var signExtraInfo: String? = null
    }

    /**
     * Copies the channelId, title, icon, bizScope and signExtraInfo of each item into a new
     * SignItemModel, keeping the order. It returns null when items is null and an empty list when
     * items is empty; two items give two models. The mapped list is copied into an ArrayList to
     * match the return type.
     */
    fun toSignItemModel(): ArrayList<SignItemModel>? {
        return items?.map {
            SignItemModel().apply {
                this.channelId = it.channelId
                this.title = it.title
                this.iconUrl=it.iconUrl
                this.bizScope=it.bizScope
                this.signExtraInfo=it.signExtraInfo
            }
        }?.let {
            ArrayList(it)
        }
    }
}
