/*
 * Keeps a task id and two LiveData holders for KYC result pages; checkTask asks PixNetModel to
 * check that task and posts the response into data while toggling the base class's loading and
 * network-error flags. pageData is declared here but not written in this file.
 */
package com.didi.payment.kycservice.platform

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.kycservice.net.PixNetModel
import com.didi.payment.kycservice.platform.response.ResultEntryFormat
import com.didi.payment.kycservice.platform.response.ResultEntryResp
import com.didichuxing.foundation.rpc.RpcService

import java.io.IOException

class KycPlatformResultVm(application: Application) : WBaseViewModel(application) {
    var taskId: String? = null
    var pageData = MutableLiveData<ResultEntryFormat>()
    var data = MutableLiveData<ResultEntryResp>()

    override fun loadData() {

    }

    /**
     * A null scene is sent as an empty string. taskId should be set first, or the request goes out
     * with a null task id. Loading is cleared in both callbacks; a successful call with a null
     * body clears the error flag but leaves data unchanged.
     */
    fun checkTask(scene: String? = "") {
        isLoading().value = true
        PixNetModel(getApplication()).checkTaskByCallback(scene ?: "", taskId = taskId, callback = object : RpcService.Callback<ResultEntryResp> {
            override fun onFailure(exception: IOException) {
                isLoading().value = false
                isNetError().value = true
            }

            override fun onSuccess(value: ResultEntryResp?) {
                isLoading().value = false
                isNetError().value = false
                value?.let {
                    data.value = it
                }
            }

        })
    }
}
