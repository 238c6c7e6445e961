/*
 * Looks up an address for a zip code through PixNetModel and exposes the outcome to a sign-up
 * screen as LiveData. requestAddress sets the inherited loading flag, and both callback paths
 * clear it. A reply with errno 0 puts its data into addressInfo, while any other reply sends its
 * errmsg to showToastLD.
 */
package com.didi.payment.kycservice.kyc.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.didi.payment.commonsdk.net.MemberLoginCallback
import com.didi.payment.commonsdk.ui.WBaseViewModel
import com.didi.payment.kycservice.net.PixNetModel
import com.didi.payment.kycservice.net.response.AddressZipCodeResp
import java.io.IOException

class SignUpAddressVM(application: Application) : WBaseViewModel(application) {

    override fun loadData() {
    }

    private val netModel: PixNetModel = PixNetModel(getApplication())

    var addressInfo: MutableLiveData<AddressZipCodeResp.DataBean?> = MutableLiveData()

    val showToastLD: MutableLiveData<String?> = MutableLiveData()

    fun requestAddress(zipCode: String) {
        isLoading().value = true
        netModel.requestAddress(zipCode, object : MemberLoginCallback<AddressZipCodeResp>() {
            override fun onSuccess(value: AddressZipCodeResp?) {
                isLoading().value = false
                if (value != null && value.errno == 0) {
                    addressInfo.value = value.data
                } else {
                    // A null reply, or an error reply without errmsg, leaves both LiveData
                    // unchanged, so the screen sees only the end of loading.
                    if (value != null && value.errmsg != null) {
                        showToastLD.value = value.errmsg
                    }

                }
            }

            // A network failure shows no toast.
            override fun onFailure(exception: IOException?) {
                isLoading().value = false
            }
        })
    }
}
