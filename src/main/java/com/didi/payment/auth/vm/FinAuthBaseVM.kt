/*
 * Base view model that holds LiveData shared by the auth screens: operation results wrapped in
 * Event, and the reject page to show when a request is refused.
 */
package com.didi.payment.auth.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.didi.payment.base.ui.event.Event
import com.didi.payment.auth.net.model.FinAuthRequestError
import com.didi.payment.auth.net.model.OperateResult
import com.didi.payment.commonsdk.ui.WBaseViewModel

open class FinAuthBaseVM(application: Application): WBaseViewModel(application) {
    val operateResult = MutableLiveData<Event<OperateResult>>()
    var mAuthResId: String? = null
    // 拦截页信息：当需要展示拦截页的时候，通过这里最终决定
    val rejectPage = MutableLiveData<FinAuthRequestError>()

    override fun loadData() {
    }

    fun setResult(operateResult: OperateResult) {
        // Assigning value notifies active observers right away and must happen on the main thread.
        this.operateResult.value = Event(operateResult)
    }
}
