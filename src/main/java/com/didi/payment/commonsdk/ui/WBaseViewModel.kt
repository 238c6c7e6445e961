package com.didi.payment.commonsdk.ui

import android.app.Application
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.didi.payment.commonsdk.R
import com.didi.payment.commonsdk.widget.WalletToastNew

/**
 * View model of a [WBaseActivity] page: the page shows loading while [isLoading] is true, and
 * reacts to [isNetError].
 */
open class WBaseViewModel(application: Application) : AndroidViewModel(application) {

    @get:JvmName("application")
    val application: Application = application

    /** Read both as a property and as `isLoading()`. */
    @get:JvmName("isLoadingLD")
    val isLoading: MutableLiveData<Boolean> = MutableLiveData()

    fun isLoading(): MutableLiveData<Boolean> = isLoading

    @get:JvmName("isNetErrorLD")
    val isNetError: MutableLiveData<Boolean> = MutableLiveData()

    fun isNetError(): MutableLiveData<Boolean> = isNetError

    /** Loads the page's data; pages without remote data keep this empty body. */
    open fun loadData() {}

    fun showLoading(show: Boolean = true) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            isLoading.value = show
        } else {
            isLoading.postValue(show)
        }
    }

    /** A failed reply's message, or the network-error text when it has none. */
    fun showErrorToast(msg: String?) {
        WalletToastNew.showFailedMsg(application,
            if (msg.isNullOrEmpty()) application.getString(R.string.pay_base_network_error) else msg)
    }
}
