/*
 * Carries two optional colour strings for a gift resource; Gson reads each from the JSON key of
 * the same name.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.gift

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResourceLocationExtMap(
    @SerializedName("resourceBackGroundColor")
    val resourceBackGroundColor: String? = null,
    @SerializedName("buttonBackGroundColor")
    val buttonBackGroundColor:String? = null
): Serializable
