package com.didi.global.fintech.cashier.ui.base.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.didi.payment.base.ui.event.Event

/**
 * The view model under every cashier page (CashierBaseActivity/CashierBaseFragment): the page
 * shows loading and the net-error view from its two LiveData, and reloads on refreshNetLD.
 * Both LiveData are read as properties and through isLoadingLD()/isNetErrorLD().
 */
open class CashierBaseVM(application: Application) : AndroidViewModel(application) {

    @JvmField
    val isLoadingLD: MutableLiveData<Boolean> = MutableLiveData()

    @JvmField
    val isNetErrorLD: MutableLiveData<Boolean> = MutableLiveData()

    val refreshNetLD: MutableLiveData<Event<Unit>> = MutableLiveData()

    fun isLoadingLD(): MutableLiveData<Boolean> = isLoadingLD

    fun isNetErrorLD(): MutableLiveData<Boolean> = isNetErrorLD

    /**
     * Loads the page's data; a page without a request of its own loads nothing.
     */
    open fun loadData() {
    }
}
