package com.didi.global.fintech.cashier.user.facade

import java.io.Serializable

/**
 * How a soda payment ended, as SodaCashierListener.onPayResult hands it to the soda app.
 */
class SodaPayResult : Serializable
