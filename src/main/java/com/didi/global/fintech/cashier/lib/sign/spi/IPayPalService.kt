/*
 * Abstracts PayPal actions: opening the add or detail screen from an Activity with a request code.
 */
package com.didi.global.fintech.cashier.lib.sign.spi

import android.app.Activity
import com.didi.sdk.global.DidiGlobalPayPalData

/**
 * description: 适配paypal相关能力
 */
interface IPayPalService {

    fun go2AddPayPalActivity(activity: Activity, requestCode: Int)

    fun go2PayPalDetailActivity(activity: Activity, requestCode: Int)

    /**
     * Unlike the two methods above, takes a parameter object and a callback instead of a request
     * code.
     */
    fun go2AddPayPalV2Activity(
        activity: Activity,
        param: DidiGlobalPayPalData.AddPayPalParam,
        callback: DidiGlobalPayPalData.PayPalCallback
    )

}
