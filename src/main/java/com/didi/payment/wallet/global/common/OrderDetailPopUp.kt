/*
 * Holds an order-detail popup's content for Gson, with every field nullable and defaulting to
 * null, and Serializable for Java serialization.
 */
package com.didi.payment.wallet.global.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class OrderDetailPopUp(
    var title: String? = null,
    var subTitle: String? = null,
    var icon: String? = null,
    @SerializedName("buttons")
    var buttons: List<OrderDetailButtons>? = null,
    var timeTitle: String? = null,
    var disputeNo: String? = null,
    var contentList: List<String>? = null
) : Serializable
