/*
 * Implements the PayPal-service interface by forwarding each call. The add and detail screens go
 * through PayPalRouter with the caller's request code. The V2 add flow instead goes through the
 * pay API from DidiGlobalPayApiFactory and reports back through the passed callback.
 */
package com.didi.sdk.global.service

import android.app.Activity
import com.didi.global.fintech.cashier.lib.sign.spi.IPayPalService
import com.didi.sdk.global.DidiGlobalPayApiFactory
import com.didi.sdk.global.DidiGlobalPayPalData
import com.didi.sdk.global.paypal.activity.PayPalRouter
import com.didichuxing.foundation.spi.annotation.ServiceProvider

@ServiceProvider(IPayPalService::class)
class PayPalServiceProvider: IPayPalService {
    override fun go2AddPayPalActivity(activity: Activity, requestCode: Int) {
        // The add launch passes true as an extra router argument, while the detail launch takes
        // none.
        PayPalRouter.launchAddPayPalActivity(activity, requestCode, true)
    }

    override fun go2AddPayPalV2Activity(activity: Activity, param: DidiGlobalPayPalData.AddPayPalParam, callback: DidiGlobalPayPalData.PayPalCallback) {
        DidiGlobalPayApiFactory.createDidiPay().startAddNewPayPalActivity(activity,param,callback)
    }

    override fun go2PayPalDetailActivity(activity: Activity, requestCode: Int) {
        PayPalRouter.launchPayPalDetailActivity(activity,requestCode)
    }
}
