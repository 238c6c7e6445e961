package com.didi.global.fintech.cashier.model.net.request

import com.didi.global.fintech.cashier.model.net.response.BasicPayment
import java.io.Serializable

/**
 * Pays an order with the chosen pay methods; the verification results (CVV, password token,
 * 3-D Secure, Google Pay token) go along when a first attempt asked for them.
 * Property names are the JSON keys.
 */
class PrepayRequest : CashierRequestCommonParams() {
    var out_trade_id: String? = null
    var sign: String? = null
    var sign_type: String? = null
    var biz_content: String? = null
    var biz_device_info: String? = null
    var payments: List<BasicPayment> = arrayListOf()
    var cvv: String? = null
    var pay_password_token: String? = null
    var google_pay_token: String? = null
    var three_ds_v2: ThreeDSV2? = null
    var multi_verify_info: Map<String, Any?>? = null

    /**
     * What the card's 3-D Secure v2 check (Cybersource) gave back, sent with the second prepay.
     */
    class ThreeDSV2 : Serializable {
        var reference_id: String? = null
        var authentication_transaction_id: String? = null
        var session_id: String? = null
    }
}
