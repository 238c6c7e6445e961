/*
 * Adds a payment type setter, a top-up result callback and an integer result relay to the module
 * service contract.
 */
package com.didi.payment.base.service

import com.didi.payment.base.service.topup.ITopUpResultCallback

interface IBaseBrazilService : IModuleService {
    /**
     * 设置 paymentType
     */
    fun setPaymentType(type: String?)

    /**
     * 设置回调接口
     */
    fun setCallback(callback: ITopUpResultCallback)

    /**
     * 回传充值结果
     */
    fun callTopUpResultFrom99(result: Int)
}
