/*
 * Serializable holder of optional third-party settings; both fields start null.
 */
package com.didi.global.fintech.cashier.user.model

import java.io.Serializable

class CashierEnv : Serializable {

    var third_party : ThirdParty?= null

    var third_party_ability: ThirdPartyAbility? = null

}
