package com.didiglobal.pay.rcv.idpay

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.payment.base.ui.event.Event

/**
 * The ID Pay flow's state, shared by IDPayActivity and its steps: each step posts its outcome to
 * flowFinished; backToApp is the link that brought the user back from the ID provider's page.
 */
class IDPayVM : ViewModel() {
    val flowFinished = MutableLiveData<Event<IDPayFlowResult>>()
    var backToApp: String? = null
}
