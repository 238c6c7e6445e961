package com.didi.payment.kycservice.platform.response

import java.io.Serializable

/** The KYC platform's result of a task: the user's KYC status and, while it is pending, what is left to do. */
data class ResultEntryFormat(
    var kycValue: String? = null,
    var activityType: String? = null,
    var activityId: String? = null,
    var mixedKycResultEntry: MixedKycResultEntry? = null
) : Serializable
