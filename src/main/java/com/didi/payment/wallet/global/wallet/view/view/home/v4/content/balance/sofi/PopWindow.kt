package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.balance.sofi

import com.didi.global.fintech.cashier.model.net.response.CashierRichInfo as PayRichInfo
import java.io.Serializable

/**
 * No button count is enforced; buttons may be null or empty.
 */
data class PopWindow(
        val buttons: List<Button>? = null,
        val subtitle: PayRichInfo? = null,
        val title: PayRichInfo? = null) : Serializable
