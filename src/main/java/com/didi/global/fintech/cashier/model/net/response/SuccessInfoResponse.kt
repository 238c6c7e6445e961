package com.didi.global.fintech.cashier.model.net.response

import java.io.Serializable

/**
 * The cashier's answer for its result page (ICashierResultProcessor, IGlobalCashierResultView).
 */
class SuccessInfoResponse : Serializable
