/*
 * Receives a nullable integer top-up result together with a nullable payment type.
 */
package com.didi.payment.base.service.topup

interface ITopUpResultCallback {
    /**
     * 回调充值结果
     */
    fun onResult(result: Int?, paymentType: String?)
}
