/*
 * Result-screen ViewModel on WBaseViewModel that declares no fields or requests of its own.
 */
package com.didi.payment.kycservice.kyc.vm

import android.app.Application
import com.didi.payment.commonsdk.ui.WBaseViewModel

class SignUpResultVM(application: Application) : WBaseViewModel(application) {

    override fun loadData() {
        TODO("Not yet implemented")
    }
}
