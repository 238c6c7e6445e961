package com.didi.payment.kycservice.platform

/**
 * What the KYC platform's current run was started with: its source, the resource id of the entry
 * that started it (tracked with each event of its pages) and the task id for tracking.
 */
object KycPlatformStarter {
    @JvmStatic
    var kycSource: String? = null

    @JvmStatic
    var kycResourceId: String? = null

    @JvmStatic
    var omegaTaskId: String? = null
}
