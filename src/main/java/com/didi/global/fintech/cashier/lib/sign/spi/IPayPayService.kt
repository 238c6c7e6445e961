/*
 * Abstracts starting the PayPay add flow from an Activity, passing its parameters together with a
 * callback.
 */
package com.didi.global.fintech.cashier.lib.sign.spi

import android.app.Activity
import com.didi.sdk.global.DidiGlobalPayPayData

interface IPayPayService {

    fun go2AddPayPayActivity(
        activity: Activity,
        param: DidiGlobalPayPayData.AddPayPayParam,
        callback: DidiGlobalPayPayData.PayPayCallback
    )

}
