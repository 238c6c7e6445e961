/*
 * Channel list request: common cashier parameters plus nullable channel_id, source_id and
 * trans_extra_info.
 */
package com.didi.global.fintech.cashier.mealvoucher.net

import com.didi.global.fintech.cashier.model.net.request.CashierRequestCommonParams

data class ActualChannelListRequest(
    var channel_id: Int? = null,
    var source_id: String? = null,
    var trans_extra_info: String? = null
) : CashierRequestCommonParams()
