package com.didi.global.fintech.cashier.user.model

import java.io.Serializable

/**
 * What the third-party app the cashier runs for can do (CashierEnv.third_party_ability).
 */
class ThirdPartyAbility : Serializable
