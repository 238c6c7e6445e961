package com.didi.global.fintech.cashier.user.model

import java.io.Serializable

/**
 * The third-party app the cashier runs for (CashierEnv.third_party).
 */
class ThirdParty : Serializable
