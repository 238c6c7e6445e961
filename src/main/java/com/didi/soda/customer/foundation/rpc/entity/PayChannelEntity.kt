/*
 * What the pay-method picker opens with: the method shown as chosen (userSelect) and the signed
 * cashier parameters (biz content, sign and its type).
 */
package com.didi.soda.customer.foundation.rpc.entity

import com.didi.soda.customer.flutter.plugin.pay.CustomerGPayMethodItem

class PayChannelEntity : IEntity {
    var userSelect: MutableList<CustomerGPayMethodItem> = ArrayList()
    var bizContent: String? = null
    var sign: String? = null
    var signType: String? = null

    companion object {
        private const val serialVersionUID = -7748948293443239053L
    }
}
