package com.didi.payment.kycservice.utils

import android.app.Activity
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet.global.pix.net.ResultPageData

object KycRegisterUtils {

    /**
     * The sign-up ends on the KYC result page (which reads the user's KYC result itself), in
     * place of the sign-up page.
     */
    @JvmStatic
    fun go2PixSignUpResultPage(activity: Activity?, data: ResultPageData?) {
        activity ?: return
        val request = DRouter.build("99pay://one/kyc_platform_result")
        data?.let { request.putExtra("data", it) }
        request.start(activity)
        activity.finish()
    }
}
