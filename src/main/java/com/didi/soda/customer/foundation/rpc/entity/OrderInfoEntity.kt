/*
 * The order a paid membership purchase creates: its order id and the transaction id that the
 * cashier pays (its outTradeId).
 */
package com.didi.soda.customer.foundation.rpc.entity

class OrderInfoEntity : IEntity {
    var orderId: String? = null
    var transId: String? = null

    companion object {
        private const val serialVersionUID = -7748948293443239052L
    }
}
