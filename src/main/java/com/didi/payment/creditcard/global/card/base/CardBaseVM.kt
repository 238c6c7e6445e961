package com.didi.payment.creditcard.global.card.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * View model of the card pages: a loading flag the page shows, and the page's data load.
 */
abstract class CardBaseVM(application: Application) : AndroidViewModel(application) {

    val isLoadingLD = MutableLiveData<Boolean>()

    /** Loads the page's data; a page whose content is fixed (the card type choice) has none to load. */
    open fun loadData() {}

    /**
     * Call with no argument to show and false to hide. Must run on the main thread.
     */
    fun showLoading(show: Boolean = true) {
        isLoadingLD.value = show
    }
}
