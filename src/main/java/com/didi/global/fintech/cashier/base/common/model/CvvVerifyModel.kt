/*
 * Holds a CVV verification result read by Gson, adding card info and a show_style code.
 */
package com.didi.global.fintech.cashier.base.common.model

import com.didi.global.fintech.cashier.base.common.model.base.VerifyModel
import com.google.gson.annotations.SerializedName

class CvvVerifyModel : VerifyModel() {

    @SerializedName("extra_info")
    var extra_info: CVVCardInfo? = null

    // 0 直接用页面来展示 1 用Dialog或者DialogFragment 来展示
    @SerializedName("show_style")
    var showStyle: Int = 0
}
