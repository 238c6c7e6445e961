/*
 * Contract for a second check of a key and installments value.
 */
package com.didi.payment.base.service.pix

import android.os.Bundle

interface IPixKeyVerifyService {
    fun doubleCheckPixKey(pixKey: String?, pixInstallments: String?, routeConfig: Bundle? = null)
}
