/*
 * Holds Google Pay state shared through a ViewModel: LiveData Event signals for mock and
 * not-supported outcomes, the launcher for the PaymentData task, and the GooglePayProcessor
 * callback that receives the outcome.
 */
package com.didi.global.fintech.cashier.core.vm

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.global.fintech.cashier.core.processor.GooglePayProcessor
import com.didi.payment.base.ui.event.Event
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.PaymentData

class GooglePayVM : ViewModel() {
    val onMock = MutableLiveData<Event<Unit>>()
    val onNotSupport = MutableLiveData<Event<Unit>>()

    var paymentDataLauncher: ActivityResultLauncher<Task<PaymentData>>? = null
    var callback: GooglePayProcessor.IGooglePayCallback? = null
}
