/*
 * Guide-screen ViewModel whose loadData is empty, so it fetches nothing.
 */
package com.didi.payment.kycservice.kyc.vm

import android.app.Application
import com.didi.payment.commonsdk.ui.WBaseViewModel

class SignUpGuideVM(application: Application) : WBaseViewModel(application) {

    override fun loadData() {

    }
}
