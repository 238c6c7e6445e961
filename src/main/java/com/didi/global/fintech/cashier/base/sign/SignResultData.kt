package com.didi.global.fintech.cashier.base.sign

import java.io.Serializable

/**
 * 签约后返回数据
 */
data class SignResultData(
    var type: String, //SIGN_TYPE_CARD:卡 SIGN_TYPE_NUBANK:NUBANK
    var channelId: Int? = null,
    var cardIndex: String? = null,
    var defaultFundingSource: String? = null,
    var defaultSignIndex: String? = null,
    val isReSignFlag : Boolean = false
) : Serializable
