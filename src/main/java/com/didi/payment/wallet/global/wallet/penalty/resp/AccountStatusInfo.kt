package com.didi.payment.wallet.global.wallet.penalty.resp

import com.didi.payment.commonsdk.net.WBaseResp

/**
 * 返回的账号状态信息
 * @property data AccountStatusPageInfo?
 */
data class AccountStatusInfo(
    var data: AccountStatusPageInfo? = null
) : WBaseResp()
