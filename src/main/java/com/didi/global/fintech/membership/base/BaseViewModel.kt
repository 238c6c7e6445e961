/*
 * Base ViewModel that holds LiveData for loading, network-error and error-response state. It also
 * provides a toast helper for failures and an abstract loadData that subclasses implement to load
 * or reload their data.
 */
package com.didi.global.fintech.membership.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.getString

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    var mApplication: Application = application
    var isLoading: MutableLiveData<Boolean> = MutableLiveData()
    var isNetError: MutableLiveData<Boolean> = MutableLiveData()
    var errObj: MutableLiveData<MBaseResp> = MutableLiveData()

    /**
     * handle net error, show error toast
     */
    fun handleError(message: String? = null) {
        // A null or empty message falls back to the default string resource, so the failure toast
        // never shows blank text.
        val theMessage = message?.takeIf { it.isNotEmpty() } ?: getString(
            R.string.Fintech_Payment_Platform_INfs_ytvi
        )
        WalletToast.toastFail(getApplication<Application>(), theMessage)
    }

    fun showLoading(show: Boolean = true) {
        // Uses setValue, so this must be called on the main thread, where LiveData enforces it.
        isLoading.value = show
    }

    /**
     * init data load, call this while data reload is desired
     */
    abstract fun loadData()

}
