package com.didi.global.fintech.cashier.core.vm

import com.didi.global.fintech.cashier.model.net.response.Payment

import java.io.Serializable

/**
 * @param cardIndex 告诉底层混合框，当前选中的是第几个卡
 */
data class PlansInfoData(
    var cardIndex: String? = null,
    var plans: Payment.InstallmentVo? = null,
    var amountTitleStr: String? = null,
    var feeTitleStr: String? = null,
    var discountTitleStr: String? = null)
    : Serializable
