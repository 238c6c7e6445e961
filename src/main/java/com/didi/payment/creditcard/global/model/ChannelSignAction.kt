/*
 * Gson-mapped, Serializable model of a channel signing action: an action code plus optional card
 * and display data. The two predicate methods compare the action code against the companion
 * constants, so callers branch on them rather than on raw strings.
 */
package com.didi.payment.creditcard.global.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChannelSignAction(

    @SerializedName("action")
    var action: String? = null,

    @SerializedName("actionData")
    var actionData: ChannelSignActionData? = null,
) : Serializable {

    /**
     * True only on an exact, case-sensitive match, so a null or unknown action gives false here
     * and in updateCpf.
     */
    fun resignExpire() = action == ACTION_EXPIRE_RESIGN

    fun updateCpf() = action == ACTION_UPDATE_CPF

    /**
     * Every field is nullable and defaults to null, so keys absent from the JSON stay null;
     * detailGuideTitle is read from the JSON key detailGuildTitle.
     */
    data class ChannelSignActionData(

        @SerializedName("detailGuildTitle")
        var detailGuideTitle: String? = null,

        @SerializedName("title")
        var title: String? = null,

        @SerializedName("cardIndex")
        var cardIndex: String? = null,

        @SerializedName("cardSuffix")
        var cardSuffix: String? = null,

        @SerializedName("cardPrefix")
        var cardPrefix: String? = null,

        @SerializedName("needCancelSignCard")
        var needCancelSignCard: Boolean? = null,

        @SerializedName("bizScope")
        var bizScope: String? = null
    ) : Serializable

    companion object {
        const val ACTION_EXPIRE_RESIGN: String = "expire_resign"
        const val ACTION_UPDATE_CPF: String = "update_cpf"
    }
}
