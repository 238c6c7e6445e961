/*
 * Carries what a pay button displays: its label, tips, styled amounts, marketing info and fee
 * details.
 */
package com.didi.global.fintech.cashier.model.net.response

import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so a field the server leaves out stays null.
 */
data class PayButtonData(
    var btnName: String? = null,
    var payTips: String? = null,
    var bottomShowAmount: StyleMessageVo? = null,
    var dashAmount: StyleMessageVo? = null,
    var payButtonMarketInfo: PayButtonMarketInfo? = null,//支付按钮的营销数据
    var payButtonMarketInfoV2: PayButtonMarketInfo? = null,//支付按钮的营销数据
    var feeDetailList: MutableList<FeeDetailsVo>? = null //各种费用明细List
) : Serializable
