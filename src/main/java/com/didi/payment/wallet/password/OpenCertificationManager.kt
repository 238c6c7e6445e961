/*
 * The wallet's answer to PaySecure's certification requests: opens the wallet's certification
 * center and reports the user certified when it closes with RESULT_OK.
 */
package com.didi.payment.wallet.password

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterCallback
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.didiglobal.pay.paysecure.OpenCertificationListener

@ServiceProvider(OpenCertificationListener::class)
class OpenCertificationManager : OpenCertificationListener {

    companion object {
        const val CERTIFICATION_CENTER = "99pay://one/ddw_kyc_setting"
    }

    override fun openCertification(context: Context, scene: String, callback: OpenCertificationListener.CertificationCallback) {
        DRouter.build(CERTIFICATION_CENTER)
            .putExtra("scene", scene)
            .start(context, object : RouterCallback.ActivityCallback() {
                override fun onResult(result: Result) {
                    // No screen opened: there is nothing to certify with.
                    if (result.routerSize == 0) callback.onResult(false)
                }

                override fun onActivityResult(resultCode: Int, data: Intent?) {
                    callback.onResult(resultCode == Activity.RESULT_OK)
                }
            })
    }
}
