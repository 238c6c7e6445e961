package com.didi.payment.kycservice.platform.fragment

import android.app.Application
import com.didi.payment.commonsdk.ui.WBaseViewModel

/** The view model of a KYC result page: the status and the marketing activity the result is shown for. */
open class KycResultViewModel(application: Application) : WBaseViewModel(application) {
    private var kycStatus: String? = null
    private var activityType: String? = null
    private var activityId: String? = null

    fun setKycStatus(kycStatus: String?) {
        this.kycStatus = kycStatus
    }

    fun setActivityType(activityType: String?) {
        this.activityType = activityType
    }

    fun setActivityId(activityId: String?) {
        this.activityId = activityId
    }
}
