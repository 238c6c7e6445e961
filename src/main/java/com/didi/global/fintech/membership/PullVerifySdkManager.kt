/*
 * Starts PaySecure's RCV verification for an RCVAtoDomainResponse and passes its result listener
 * on to the simpler VerifyCallback. With data, it calls PaySecure.verifyRCV with a fixed
 * "from_source" entry and an OpenCertificationListener found through ServiceLoader. Without data,
 * it reports CODE_CANCEL at once.
 */
package com.didi.global.fintech.membership

import com.didichuxing.foundation.spi.ServiceLoader
import com.didiglobal.pay.paysecure.OpenCertificationListener
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.RCVResultListener
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse

class PullVerifySdkManager {
    companion object {
        @JvmStatic
        internal fun judgeAndPullVerifySdk(
            data: RCVAtoDomainResponse?,
            callback: VerifyCallback?
        ) {
            // The listener lookup runs before the null check, so it also happens when data is
            // null.
            val openCertificationListener =
                ServiceLoader.load(OpenCertificationListener::class.java).get()

            if (data != null) {
                PaySecure.verifyRCV(
                    data,
                    mutableMapOf<String, Any>("from_source" to "7"),
                    object : RCVResultListener {
                        override fun onSuccess(token: String) {
                        }

                        override fun onSuccess(token: String?, sessionId: String?) {
                            // When the SDK gives no sessionId, the one from the request data is
                            // passed on instead.
                            callback?.onSuccess(token, sessionId ?: data.sessionId)
                        }

                        override fun onFailure(code: Int?, desc: String?) {
                            callback?.onFailure(code, desc)
                        }

                        override fun onCancel() {
                            callback?.onFailure(VerifyCallback.CODE_CANCEL, null)
                        }
                    },
                    openCertificationListener
                )
            } else {
                callback?.onFailure(VerifyCallback.CODE_CANCEL, null)
            }
        }
    }

    interface VerifyCallback {
        fun onSuccess(token: String?, sessionId: String?)
        fun onFailure(code: Int?, desc: String?)

        companion object {
            // The same code is used for a user cancel and for missing data, always with a null
            // desc, so callers cannot tell the two apart.
            val CODE_CANCEL = -1000
        }
    }

}
