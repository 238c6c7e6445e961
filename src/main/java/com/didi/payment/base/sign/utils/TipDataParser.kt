package com.didi.payment.base.sign.utils

import com.didi.payment.base.sign.R
import com.didi.payment.wallet_ui.UiUtils

object TipDataParser {
    fun handleTipData(channelId: Int, source: ResultTipDataFactory.ResultTipData):ResultTipDataFactory.ResultTipData {
        // Only channel 261 is changed; the passed object itself is mutated and returned, so anyone
        // holding it sees the new values.
        if (channelId == 261) {
            source.channelId = channelId
            // first button takes the second button's text, else its own, else the default text
            source.firstBtnTxt = source.secondBtnTxt?.takeIf { it.isNotEmpty() } ?: source.firstBtnTxt?.takeIf { it.isNotEmpty() } ?: UiUtils.getString(R.string.Fintech_Payment_method_lvHV_LXzI)
        }
        return source
    }
}
