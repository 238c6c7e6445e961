/*
 * Restricts stepperType to SUB (1, minus) or ADD (2, plus), so that lint flags any other integer.
 */
package com.didi.payment.wallet_ui.stepper

import androidx.annotation.IntDef
import com.didi.payment.wallet_ui.stepper.WalletStepperType.Companion.ADD
import com.didi.payment.wallet_ui.stepper.WalletStepperType.Companion.SUB

@Retention(AnnotationRetention.RUNTIME)
@IntDef(
    SUB,
    ADD
)
annotation class WalletStepperType {
    companion object {
        const val SUB: Int = 1
        const val ADD: Int = 2
    }
}
