/*
 * Gson model of an input box's title and subtitle; a non-null instance makes
 * PopUpDisplay.customDialog return true.
 */
package com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InputBox : Serializable {
    @SerializedName("title")
    var title: String? = null
    @SerializedName("subtitle")
    var subtitle: String? = null
}
