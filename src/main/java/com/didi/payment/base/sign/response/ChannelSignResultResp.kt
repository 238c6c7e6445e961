/*
 * Gson model for the sign request reply. It holds the next step to take, sign identifiers, dialog
 * texts and polling settings.
 */
package com.didi.payment.base.sign.response

import com.google.gson.annotations.SerializedName

class ChannelSignResultResp : ChannelSignBaseResp() {
    @SerializedName("next_step")
    var nextStep: NextStepData? = null

    @SerializedName("sign_no")
    var signNo: String? = null

    @SerializedName("biz_scope")
    var bizScope: String? = null

    @SerializedName("origin_trace_id")
    var originTraceId: String? = null

    @SerializedName("card_index")
    var cardIndex: String? = null

    @SerializedName("title_txt")
    var dlgTitle: String? = null

    @SerializedName("button1_txt")
    var buttonConfirm: String? = null

    @SerializedName("button2_txt")
    var buttonCancel: String? = null

    @SerializedName("cs_code")
    var csCode: String? = null

    /**
     * Because the class has a no-arg constructor, Gson keeps these defaults when a key is absent.
     */
    @SerializedName("polling_frequency")
    var pollingFrequency = 5000

    @SerializedName("polling_times")
    var pollingTimes = 10
}
