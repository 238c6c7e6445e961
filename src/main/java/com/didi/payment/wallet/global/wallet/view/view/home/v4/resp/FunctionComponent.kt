package com.didi.payment.wallet.global.wallet.view.view.home.v4.resp

import com.didi.payment.wallet_ui.bubble.BubbleInfo
import java.io.Serializable

/** What a home card shows besides its data: the bubble over it. */
class FunctionComponent(
    val bubbleEntry: BubbleInfo? = null
) : Serializable
