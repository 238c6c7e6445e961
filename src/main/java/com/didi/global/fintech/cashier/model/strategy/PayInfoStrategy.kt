package com.didi.global.fintech.cashier.model.strategy

/**
 * How a pay-info request was made, so its answer is shown the same way.
 */
class PayInfoStrategy(var type: Int = normal) {

    companion object {
        /**
         * A first load or a plain refresh.
         */
        const val normal = 0
    }
}
