package com.didi.payment.base.service.kyc

import android.app.Activity
import android.os.Bundle
import com.didichuxing.foundation.spi.ServiceLoader

/**
 * Entry to the KYC center: hands the request to the registered [IKycServiceBase]. Without one the
 * KYC center cannot open, and the listener hears so at once (kyc_callback_errno -1, the task_id
 * and hermes_session it was given).
 */
object KycServiceBase {

    const val KEY_ERRNO = "kyc_callback_errno"
    const val ERRNO_UNAVAILABLE = -1

    @JvmStatic
    fun goKycCenter(activity: Activity, bundle: Bundle, listener: KycSignListener?) {
        val service = ServiceLoader.load(IKycServiceBase::class.java).get()
        if (service != null) {
            service.goKycCenter(activity, bundle, listener)
            return
        }
        val result = Bundle()
        result.putInt(KEY_ERRNO, ERRNO_UNAVAILABLE)
        result.putString("task_id", bundle.getString("task_id"))
        result.putString("hermes_session", bundle.getString("hermes_session"))
        listener?.finish(result)
    }
}
