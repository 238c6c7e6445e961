package com.didi.global.fintech.cashier.model.net.request

import com.didi.global.fintech.cashier.model.net.response.BasicPayment

/**
 * Asks the cashier server for the pay page again after the user switched pay methods: the
 * selection before (from_select) and after (to_select). Property names are the JSON keys.
 */
class ChangePayInfoRequest : CashierRequestCommonParams() {
    var out_trade_id: String = ""
    var sign: String? = null
    var sign_type: String? = null
    var biz_content: String? = null
    var biz_device_info: String? = null
    val from_select: MutableList<BasicPayment> = arrayListOf()
    val to_select: MutableList<BasicPayment> = arrayListOf()
}
