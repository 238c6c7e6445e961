package com.didi.global.fintech.cashier.model.net.request

import com.didi.global.fintech.cashier.model.net.response.BasicPayment

/**
 * Asks the cashier server for the pay page of one order (signed biz content from the merchant),
 * starting from the pay methods the user already chose. Property names are the JSON keys.
 */
class GetPayInfoRequest : CashierRequestCommonParams() {
    var out_trade_id: String? = null
    var sign: String? = null
    var sign_type: String? = null
    var biz_content: String? = null
    var biz_device_info: String? = null
    var user_select: List<BasicPayment> = arrayListOf()
}
