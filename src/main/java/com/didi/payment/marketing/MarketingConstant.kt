/*
 * Holds the alias strings for the cashier and wallet parameters.
 */
package com.didi.payment.marketing

class MarketingConstant {
    companion object {
        const val PARAM_ALIAS_CASHIER = "cashier"
        const val PARAM_ALIAS_WALLET = "wallet"
    }
}
