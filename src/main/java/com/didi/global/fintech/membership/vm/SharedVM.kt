/*
 * Shares a result flag, per-field error messages and a loading flag between observers through
 * LiveData.
 */
package com.didi.global.fintech.membership.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.membership.base.BaseViewModel

class SharedVM(application: Application) : BaseViewModel(application) {

    override fun loadData() {}

    /**
     * Exposed read-only as currentResult, so only setResult and clearResult change it.
     */
    private val _currentResult: MutableLiveData<Boolean?> = MutableLiveData()

    val currentResult: LiveData<Boolean?>
        get() = _currentResult

    val underlineErrorMsg: MutableLiveData<String?> = MutableLiveData()

    val nameErrorMsg: MutableLiveData<String?> = MutableLiveData()

    val idNoErrorMsg: MutableLiveData<String?> = MutableLiveData()

    val isBtnLoading: MutableLiveData<Boolean> = MutableLiveData()

    fun setResult(scene: Boolean) {
        _currentResult.value = scene
    }

    /**
     * Publishes true and then immediately null. Observers already active see true followed by
     * null, while one that subscribes afterwards receives only null.
     */
    fun notifyPositiveResult() {
        setResult(true)
        clearResult()
    }

    fun clearResult() {
        _currentResult.value = null
    }
}
