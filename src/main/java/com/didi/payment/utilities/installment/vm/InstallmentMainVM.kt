/*
 * Fetches the installment main page and publishes it through pageResponse, with isLoading raised
 * while the request runs. pageResponse changes only on success. A failure just clears isLoading
 * and keeps any earlier value.
 */
package com.didi.payment.utilities.installment.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.didi.payment.commonsdk.net.MemberLoginCallback
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.utilities.installment.net.InstallmentNetModel
import com.didi.payment.utilities.installment.net.resp.PageResponse

import java.io.IOException

class InstallmentMainVM(application: Application) : WBaseViewModel(application) {

    private val netModel: InstallmentNetModel = InstallmentNetModel(application)

    var pageResponse: MutableLiveData<PageResponse?> = MutableLiveData()

    override fun loadData() {
        isLoading.value = true
        netModel.getInstallmentPage(object : MemberLoginCallback<PageResponse>() {
            override fun onFailure(exception: IOException) {
                isLoading.value = false
            }

            override fun onSuccess(value: PageResponse?) {
                // A null body is still posted, so observers of pageResponse must accept null.
                pageResponse.value = value
                isLoading.value = false
            }
        })
    }


}
