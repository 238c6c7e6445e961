/*
 * Response of the actual channel list call. Gson maps the channel_list key onto channelList, a
 * nullable list of SignItemModel.
 */
package com.didi.global.fintech.cashier.mealvoucher.net

import com.didi.payment.creditcard.global.card.signlist.model.SignItemModel
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class ActualChannelListResp(
    @SerializedName("channel_list")
    var channelList: ArrayList<SignItemModel>? = null
): Serializable
