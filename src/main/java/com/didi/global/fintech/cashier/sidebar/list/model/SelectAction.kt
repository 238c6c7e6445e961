/*
 * The action attached to selecting a payment method: an action string, optional data, and a check
 * for one action value.
 */
package com.didi.global.fintech.cashier.sidebar.list.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SelectAction : Serializable {

    @SerializedName("action")
    var action: String? = null

    @SerializedName("actionData")
    var actionData: SelectActionData? = null

    fun isNuBankSign(): Boolean {
        return action == "nupay_sign"
    }
}
