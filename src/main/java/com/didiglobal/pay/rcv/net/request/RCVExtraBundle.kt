/*
 * Holds optional extra result values for a request; each companion factory fills one group of
 * fields and leaves the others at their defaults.
 */
package com.didiglobal.pay.rcv.net.request

class RCVExtraBundle {
    var clientResultCode: Int? = null
    var subCode: Int? = null
    var biometricType: String? = null
    /**
     * This field starts as false, not null, so bundles from the face or biometric factories still
     * carry false here.
     */
    var idPayOnboard: Boolean? = false

    companion object {
        fun rcvFaceBundle(code: Int?, subCode: Int?): RCVExtraBundle{
            val bundle = RCVExtraBundle()
            bundle.clientResultCode = code
            bundle.subCode = subCode
            return bundle
        }

        fun rcvBiometricBundle(biometricType: String?): RCVExtraBundle {
            val bundle = RCVExtraBundle()
            bundle.biometricType = biometricType
            return bundle
        }

        fun rcvIDPayBundle(idPayOnboard: Boolean?): RCVExtraBundle {
            val bundle = RCVExtraBundle()
            bundle.idPayOnboard = idPayOnboard
            return bundle
        }
    }
}
