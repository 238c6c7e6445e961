package com.didi.global.fintech.cashier.core.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.drouter.api.DRouter
import com.didi.payment.base.ui.event.Event

/**
 * State of the cashier page shared with its action handlers: the outcome of a CPF update, and
 * whether the page reloads when it is shown again (after a page opened by jumpUrl).
 */
class MainVM : ViewModel() {

    /**
     * One event per CPF update: true when the CPF was saved.
     */
    val updateCpfStatus = MutableLiveData<Event<Boolean>>()

    private var refreshFlag = false

    fun updateCpfStatus(success: Boolean) {
        updateCpfStatus.value = Event(success)
    }

    fun setRefreshFlag(refresh: Boolean) {
        refreshFlag = refresh
    }

    /**
     * Reads the flag and clears it, so one return to the page reloads it once.
     */
    fun getAndResetRefreshFlag(): Boolean {
        val refresh = refreshFlag
        refreshFlag = false
        return refresh
    }

    /**
     * Opens url (a route or web page); an empty one does nothing.
     */
    fun jumpUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        DRouter.build(url).start(null)
    }
}
