package com.didi.global.fintech.cashier.user.model

import java.io.Serializable

/**
 * The older result of a cashier flow: status 1 paid, 2 cancelled, 3 failed.
 */
class CashierResult : Serializable {
    var status: Int = 0
}
