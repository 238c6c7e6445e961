/*
 * Starts a KYC center from an activity with a bundle and an optional sign listener.
 */
package com.didi.payment.base.service.kyc

import android.app.Activity
import android.os.Bundle

interface IKycServiceBase {
    fun goKycCenter(activity:Activity,bundle: Bundle, listener: KycSignListener?)
}
