/*
 * Holds one benefit entry read from JSON by Gson, with each property bound through @SerializedName
 * to the key of the same name.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor for Gson, and keys
 * missing from the JSON keep 0 or an empty string instead of null.
 */
data class BenefitItem(
        @SerializedName("itemType")
        val itemType: Int = 0,

        @SerializedName("iconUrl")
        val iconUrl: String = "",

        @SerializedName("title")
        val title: String = "",

        @SerializedName("desc")
        val desc: String = "",

        /**
         * 总数
         */
        @SerializedName("totalAmount")
        val totalAmount: Int = 0,

        /**
         * 可用数
         */
        @SerializedName("availableAmount")
        val availableAmount: Int = 0,
        
        @SerializedName("detailedDesc")
        val detailedDesc: String = "",

        @SerializedName("clickUrl")
        val clickUrl: String = "",
        /**
         * 权益点领券状态
         */
        @SerializedName("receiveStatus")
        val receiveStatus: Int = 0,

        @SerializedName("birthday")
        val birthday: String = ""
) : IEntity
