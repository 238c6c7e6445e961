/*
 * Holds the view-model state shared by the cashier base screens: loading and network-error flags
 * plus a refresh event, all as LiveData. Loading the data is left to subclasses.
 */
package com.didi.global.fintech.cashier.lib.ui.base

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.didi.payment.base.ui.event.Event

abstract class CashierCommonVM(application: Application) : AndroidViewModel(application) {

    val isLoadingLD: MutableLiveData<Boolean> = MutableLiveData()
    val isNetErrorLD: MutableLiveData<Boolean> = MutableLiveData()
    /** The same LiveData as the properties, for callers that read them as calls. */
    @JvmName("loadingLD")
    fun isLoadingLD(): MutableLiveData<Boolean> = isLoadingLD

    /**
     * JvmName keeps these functions apart from the getters Kotlin already generates for the
     * is-prefixed properties.
     */
    @JvmName("netErrorLD")
    fun isNetErrorLD(): MutableLiveData<Boolean> = isNetErrorLD

    val refreshNetLD: MutableLiveData<Event<Unit>> = MutableLiveData()

    abstract fun loadData()

    fun showLoading(show: Boolean = true) {
        // Setting value must happen on the main thread; showLoading(false) hides the loading.
        isLoadingLD.value = show
    }
}
