package com.didi.payment.wallet.global.wallet.view.view.home.v3.content

/** Partial updates the wallet home hands its cards (RecyclerView payloads). */
object ContentItemPayLoads {
    /** The home went to the background: cards stop their animations. */
    const val payLoadViewPause = "payLoadViewPause"
}
