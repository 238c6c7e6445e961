/*
 * Singleton IWalletNavigationConfig that declares no members of its own.
 */
package com.didi.payment.fintech

import com.didi.payment.wallet_ui.config.IWalletNavigationConfig

object FintechNavigationBarConfig : IWalletNavigationConfig {
}
