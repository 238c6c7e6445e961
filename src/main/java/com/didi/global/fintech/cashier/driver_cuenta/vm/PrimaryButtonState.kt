/*
 * Lists the three states a primary button can take: hidden, disabled and enabled.
 */
package com.didi.global.fintech.cashier.driver_cuenta.vm

sealed class PrimaryButtonState {
    object Hidden : PrimaryButtonState()
    object Disabled : PrimaryButtonState()
    object Enabled : PrimaryButtonState()
}
