/*
 * Callback that receives a Bundle of parameters through finish.
 */
package com.didi.payment.base.service.kyc

import android.os.Bundle

interface KycSignListener {
    fun finish(params: Bundle)
}
