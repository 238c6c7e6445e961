package com.didi.sdk.global

import java.io.Serializable

/**
 * What binding PayPal (V2, IPayPalService.go2AddPayPalV2Activity) takes: its parameters and the
 * callback told the outcome. Only the types are named by the callers so far.
 */
object DidiGlobalPayPalData {

    open class AddPayPalParam : Serializable

    interface PayPalCallback
}
