/*
 * Declares the two promocode network calls: loading the entrance configuration and exchanging a
 * code. Each call reports asynchronously through ValueCallback, whose result may be null and whose
 * callback may itself be null.
 */
package com.didi.payment.creditcard.registersign.promocode

import com.didi.payment.creditcard.registersign.promocode.model.PromocdeShowResponse
import com.didi.payment.creditcard.registersign.promocode.model.PromocodeExchangeResult

interface IPromocodeNetServiceProvider {

    /**
     * 请求Promocode入口
     */
    fun requestPromocodeEntrance(callback: ValueCallback<PromocdeShowResponse>?)

    /**
     * 添加Promocode
     */
    fun doPromocodeExchange(code: String, callback: ValueCallback<PromocodeExchangeResult>?)

    interface ValueCallback<T> {
        fun onResult(result: T?)
    }
}
