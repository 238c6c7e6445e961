package com.didi.global.fintech.cashier.core.utils

import com.didi.global.fintech.cashier.model.net.request.CashierAction

/**
 * Business checks on the server's actions that several cashier pages share.
 */
object BizUtils {

    /**
     * The action of a card that waits to be unlocked: its data's url is the unlock page.
     */
    const val ACTION_UNLOCK_CARD = "unlock_card"

    @JvmStatic
    fun isWaitingUnLockCard(action: CashierAction?): Boolean = action?.action == ACTION_UNLOCK_CARD
}
