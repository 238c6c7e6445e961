package com.didi.global.fintech.cashier.model.net.response

import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The server's answer to a pay: the step the client runs next (verify, 3-D Secure, open a bank
 * app, ... or none) and whether to poll the pay status afterwards, and how often.
 */
class PrepayResponse : Serializable {

    @SerializedName("out_trade_id")
    var outTradeId: String? = null

    @SerializedName("next_step")
    var nextStep: CashierAction? = null

    @SerializedName("need_polling")
    var needPolling: Boolean = false

    @SerializedName("polling_times")
    var pollingTimes: Int? = null

    @SerializedName("polling_frequency")
    var pollingFrequency: Int? = null
}
