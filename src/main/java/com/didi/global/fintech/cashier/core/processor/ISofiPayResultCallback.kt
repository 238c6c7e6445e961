package com.didi.global.fintech.cashier.core.processor

import com.didi.global.fintech.cashier.base.module.result.CPayResult

/**
 * 拉起SDK后支付结果回调
 */
interface ISofiPayResultCallback {

    /**
     * 结束轮询
     */
    fun onFinish(result: CPayResult)


    /**
     * 开始轮询支付结果
     */
    fun onPollPayStatus()
}
