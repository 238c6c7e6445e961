/*
 * Gson fills this serializable value: close_pop_flag becomes isShowClose, desc becomes content,
 * and button becomes a BtnItemResp list; only the flag is non-null.
 */
package com.didi.payment.creditcard.global.v2.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ErrTipResp(
    @SerializedName("close_pop_flag") val isShowClose: Boolean,
    @SerializedName("title") val title: String?,
    @SerializedName("desc") val content: String?,
    @SerializedName("button") val buttons: List<BtnItemResp>?
) : Serializable
