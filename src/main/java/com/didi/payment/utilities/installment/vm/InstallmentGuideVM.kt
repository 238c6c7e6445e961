/*
 * Loads installment guidance into observable state and reports back which guidance scene was
 * shown. loadData raises isLoading, fetches the guidance and stores it in guidanceResponse on
 * success. upload reads the scene from that stored response, so it only sends a real scene after
 * loadData has succeeded.
 */
package com.didi.payment.utilities.installment.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.didi.payment.commonsdk.net.MemberLoginCallback
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.utilities.installment.net.InstallmentNetModel
import com.didi.payment.utilities.installment.net.resp.GuidanceResponse
import com.didichuxing.foundation.rpc.RpcService

import java.io.IOException

class InstallmentGuideVM(application: Application) : WBaseViewModel(application) {

    private val netModel: InstallmentNetModel = InstallmentNetModel(application)
    var guidanceResponse: MutableLiveData<GuidanceResponse?> = MutableLiveData()

    override fun loadData() {
        isLoading.value = true
        netModel.getInstallmentGuidance(object : MemberLoginCallback<GuidanceResponse>() {
            override fun onFailure(exception: IOException?) {
                // A failure only clears the loading flag and keeps any earlier guidanceResponse
                // value.
                isLoading.value = false
            }

            override fun onSuccess(value: GuidanceResponse?) {
                guidanceResponse.value = value
                isLoading.value = false
            }
        })
    }


    fun upload() {
        // A missing response, data or scene is sent as an empty string because of orEmpty.
        netModel.uploadGuide(guidanceResponse.value?.data?.scene.orEmpty(), object : RpcService.Callback<WBaseResp>{
            override fun onFailure(exception: IOException) {

            }

            override fun onSuccess(value: WBaseResp) {

            }

        })
    }
}
