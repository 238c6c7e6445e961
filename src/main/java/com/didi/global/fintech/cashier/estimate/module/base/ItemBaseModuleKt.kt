/*
 * Rebuilds a flow layout from an item's discount tags, adding one styled text view per non-empty
 * tag and hiding the layout when there are no tags.
 */
package com.didi.global.fintech.cashier.estimate.module.base

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.didi.global.fintech.cashier.estimate.model.PayMethodItemData
import com.didi.payment.wallet_ui.layout.FlowLayout
import com.didi.payment.wallet_ui.text.WalletText

fun updateFlowLayoutImpl(flowLayLout: FlowLayout?, data: PayMethodItemData) {
    flowLayLout ?: return
    // Clearing first lets the same layout be rebound without piling up old tags.
    flowLayLout.removeAllViews()
    // A null or empty tag list falls through to the run branch below.
    data.discountTags?.takeIf { it.isEmpty().not() }?.let {
        flowLayLout.visibility = View.VISIBLE
        it.forEach { tag ->
            if (!TextUtils.isEmpty(tag)) {
                flowLayLout.addView(WalletText(flowLayLout.context).apply {

                    val typeface = WalletText.getWalletTypeface(WalletText.REGULAR)
                    setTypeface(typeface)
                    textSize = 12f
                    setTextColor(Color.parseColor("#13BF87"))
                    text = tag
                })
            }
        }
    } ?: run {
        flowLayLout.visibility = View.GONE
    }
}
