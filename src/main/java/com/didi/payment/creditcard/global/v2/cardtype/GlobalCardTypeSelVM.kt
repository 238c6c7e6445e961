package com.didi.payment.creditcard.global.v2.cardtype

import android.app.Application
import com.didi.payment.creditcard.global.card.base.CardBaseVM

/**
 * View model of the card type choice (the page's loading flag); its two types are fixed in
 * CardTypeAdapter, so it loads nothing.
 */
class GlobalCardTypeSelVM(application: Application) : CardBaseVM(application)
