/*
 * Result-screen view model that adds one observable ResultEntryResp holder, which holds no value
 * until one is set.
 */
package com.didi.payment.kycservice.platform.fragment.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.didi.payment.kycservice.platform.fragment.KycResultViewModel
import com.didi.payment.kycservice.platform.response.ResultEntryResp

class KycMixResultVm(application: Application) : KycResultViewModel(application) {
    var data = MutableLiveData<ResultEntryResp>()
}
