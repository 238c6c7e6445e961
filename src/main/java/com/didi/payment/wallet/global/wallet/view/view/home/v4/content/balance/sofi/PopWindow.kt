/*
 * Serializable pop-window model: a rich-text title and subtitle, plus an optional list of Button
 * entries.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.balance.sofi

import com.didi.global.fintech.cashier.model.net.response.CashierRichInfo
import java.io.Serializable

data class PopWindow(
        val buttons: List<Button>? = null,
        val subtitle: CashierRichInfo? = null,
        val title: CashierRichInfo? = null) : Serializable
