package com.didi.global.fintech.cashier.model.net.response

import java.io.Serializable

/**
 * What the Adyen 3-D Secure step returned (its details JSON and payment data), sent on to the
 * server's 3DS-details call.
 */
class GlobalCashierAdyen3DSModel(
    var details: String? = null,
    var paymentData: String? = null
) : Serializable
