/*
 * Implements the enterprise-service interface by delegating to existing enterprise classes: one
 * call opens the enterprise payment screen with the caller's request code, and the other reports
 * the signed state.
 */
package com.didi.sdk.global.service

import android.app.Activity
import com.didi.global.fintech.cashier.lib.sign.spi.IEnterpriseService
import com.didi.sdk.global.enterprise.activity.EnterprisePaymentActivity
import com.didi.sdk.global.enterprise.util.EnterpriseUtil
import com.didichuxing.foundation.spi.annotation.ServiceProvider

/**
 * Binds this class to IEnterpriseService for the service-provider lookup.
 */
@ServiceProvider(IEnterpriseService::class)
class EnterpriseServiceProvider: IEnterpriseService {
    override fun go2EnterprisePage(activity: Activity, requestCode: Int) {
        EnterprisePaymentActivity.launch(activity, requestCode)
    }

    override fun isEnterpriseSigned(): Boolean {
        return EnterpriseUtil.isEnterpriseSigned()
    }

}
