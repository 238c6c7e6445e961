package com.didi.global.fintech.cashier.core.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.didi.global.fintech.cashier.model.net.response.BasicPayment
import com.didi.payment.base.ui.event.Event

/**
 * Pix credit (channel 226) state shared by the cashier page, its installment pickers and the
 * Pix-credit web popup of one activity.
 */
class PixCreditVM : ViewModel() {

    /**
     * The installment count the user confirmed; 0 before any.
     */
    var onInstallmentConfirm: Int = 0

    /**
     * Whether the Pix-credit web popup is already loaded in the background.
     */
    var preload: Boolean = false

    /**
     * The first repay day the user confirmed on the web popup.
     */
    val onRepayDayConfirm = MutableLiveData<Event<String>>()

    /**
     * The pay info must be loaded again.
     */
    val onRefresh = MutableLiveData<Event<Unit>>()

    /**
     * The user chose this pay method (with its installment count) in a picker.
     */
    val onPaymentChoose = MutableLiveData<Event<BasicPayment>>()
}
