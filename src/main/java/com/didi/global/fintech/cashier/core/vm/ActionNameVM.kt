package com.didi.global.fintech.cashier.core.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.didi.payment.base.ui.event.Event

class ActionNameVM: ViewModel() {

    private val actionLD = MutableLiveData<Event<String>>()
    private var actionName = ""

    /**
     * Returns the name once; later calls get "" until set runs again.
     */
    fun getAndReset(): String {
        val name = actionName
        actionName = ""
        return name
    }

    fun pollActionLiveData(): MutableLiveData<Event<String>> {
        val data = MutableLiveData<Event<String>>(actionLD.value)
        // Returns the current value in its own live data, then resets this one to Event(null); main
        // thread only.
        actionLD.value = Event(null)
        return data
    }

    /**
     * A null name is stored as "", but the event still carries null.
     */
    fun set(actionName: String?) {
        this.actionName = actionName ?: ""
        actionLD.value = Event(actionName)
    }

}
