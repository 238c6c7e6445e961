/*
 * Sets the cutlery choice (cutleryState "1" with cutlery, "2" none chosen) and the remark of a
 * shop's cart.
 */
package com.didi.soda.cart.model

import com.didi.soda.customer.foundation.rpc.entity.bill.CutleryEntity
import com.didi.soda.customer.foundation.rpc.entity.cart.RemarkEntity

class UpdateExtParams(
    val shopId: String,
    val cartId: String,
    val cutleryState: String,
    val remark: RemarkEntity?,
    val cutlery: CutleryEntity?
)
