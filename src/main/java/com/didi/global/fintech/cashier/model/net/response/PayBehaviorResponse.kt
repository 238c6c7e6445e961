package com.didi.global.fintech.cashier.model.net.response

import java.io.Serializable

/**
 * The cashier's answer to a payBehavior report (ICashierPayExceptionProcessor).
 */
class PayBehaviorResponse : Serializable
