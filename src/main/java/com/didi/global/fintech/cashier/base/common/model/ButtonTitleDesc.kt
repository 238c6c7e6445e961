/*
 * Serializable Gson holder for the confirm_btn_title and privacy_brand_name JSON strings, each
 * null when its key is absent.
 */
package com.didi.global.fintech.cashier.base.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ButtonTitleDesc(
    @SerializedName("confirm_btn_title")
    var confirmBtnTitle : String? = null,
    @SerializedName("privacy_brand_name")
    var privacyBrandName : String? = null
) : Serializable
