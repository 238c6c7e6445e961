/*
 * Gson model for the sign verify reply, with sign identifiers and polling settings.
 */
package com.didi.payment.base.sign.response

import com.google.gson.annotations.SerializedName

class ChannelSignResultVerifyResp : ChannelSignBaseResp() {
    @SerializedName("sign_no")
    var signNo: String? = null

    @SerializedName("biz_scope")
    var bizScope: String? = null

    @SerializedName("card_index")
    var cardIndex: String? = null

    @SerializedName("cs_code")
    var csCode: String? = null

    /**
     * These defaults of 5 and 1 differ from the 5000 and 10 in ChannelSignResultResp.
     */
    @SerializedName("polling_frequency")
    var pollingFrequency = 5

    @SerializedName("polling_times")
    var pollingTimes = 1
}
