/*
 * Carries the address page response on top of WBaseResp, with every field null when absent.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import com.didi.payment.commonsdk.net.WBaseResp

data class AddressInfo(               //地址信息页面
    var addressPageInfo: AddressDetail? = null,
    var requestInfo: IncomePageInfo? = null,
    var backToStatusPage: String? = null
) : WBaseResp()
