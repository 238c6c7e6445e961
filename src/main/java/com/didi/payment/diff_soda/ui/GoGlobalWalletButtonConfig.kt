/*
 * Registers this class as a FintechButtonConfig service, adding no members of its own.
 */
package com.didi.payment.diff_soda.ui

import com.didi.drouter.annotation.Service
import com.didi.payment.fintech.FintechButtonConfig

@Service(function = [FintechButtonConfig::class])
class GoGlobalWalletButtonConfig: FintechButtonConfig {
}
