package com.didi.sdk.global

import java.io.Serializable

/**
 * What binding PayPay (IPayPayService.go2AddPayPayActivity) takes: its parameters and the callback
 * told the outcome. Only the types are named by the callers so far.
 */
object DidiGlobalPayPayData {

    open class AddPayPayParam : Serializable

    interface PayPayCallback
}
