package com.didi.payment.wallet.global.wallet.penalty.resp

import com.didi.payment.commonsdk.net.WBaseResp

// 查询cpf状态 response
data class CpfStatusInfo(
        var data: CpfStatusResult? = null
) : WBaseResp()
