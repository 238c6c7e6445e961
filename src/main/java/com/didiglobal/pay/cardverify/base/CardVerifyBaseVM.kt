/*
 * Base view model with a loading flag that screens can observe to show or hide progress.
 */
package com.didiglobal.pay.cardverify.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

open class CardVerifyBaseVM(application: Application): AndroidViewModel(application) {

    // loading状态
    val isLoadingLD = MutableLiveData<Boolean>()

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun showLoading(show: Boolean = true) {
        isLoadingLD.value = show
    }
}
