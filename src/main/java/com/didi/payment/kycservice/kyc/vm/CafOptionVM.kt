/*
 * Loads the CAF option list for its page: loadData raises the shared loading flag, asks
 * PixNetModel for the options, then clears loading and either sets error on failure or publishes
 * the result to kycCafOption on success.
 */
package com.didi.payment.kycservice.kyc.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.kycservice.kyc.response.KycCafOptionResp
import com.didi.payment.kycservice.net.PixNetModel
import com.didichuxing.foundation.rpc.RpcService

import java.io.IOException

/**
 * cafoption 选项页的模型
 * @param application Application
 * @constructor
 */
class CafOptionVM(application: Application) : WBaseViewModel(application) {

    val netModel = PixNetModel(application)


    /**
     * CAF 选项
     */
    val kycCafOption = MutableLiveData<KycCafOptionResp>()

    /**
     * 是否有错误
     */
    val error = MutableLiveData<Boolean>()




    override fun loadData() {
        isLoading().value = true
        netModel.getKycCafOption(object :  RpcService.Callback<KycCafOptionResp> {
            override fun onFailure(e: IOException?) {
                isLoading().value = false
                error.value = true
            }

            override fun onSuccess(result: KycCafOptionResp?) {
                isLoading().value = false
                error.value = false
                // A null body becomes an empty KycCafOptionResp, so observers get a non-null value
                // with error set to false.
                kycCafOption.value = result ?: KycCafOptionResp()
            }
        })
    }



}
