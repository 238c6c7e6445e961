package com.didi.payment.creditcard.global.v2.cardtype

import android.app.Application
import com.didi.payment.creditcard.global.card.base.CardBaseVM

/**
 * View model of the card type choice: the two types are fixed in the page, nothing is loaded.
 */
class GlobalCardTypeSelVM(application: Application) : CardBaseVM(application) {

    override fun loadData() {}
}
