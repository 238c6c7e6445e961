package com.didi.payment.creditcard.global.card.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * View model of the card pages: a loading flag the page shows, and the page's data load.
 */
abstract class CardBaseVM(application: Application) : AndroidViewModel(application) {

    val isLoadingLD = MutableLiveData<Boolean>()

    abstract fun loadData()

    /**
     * Call with no argument to show and false to hide. Must run on the main thread.
     */
    fun showLoading(show: Boolean = true) {
        isLoadingLD.value = show
    }
}
