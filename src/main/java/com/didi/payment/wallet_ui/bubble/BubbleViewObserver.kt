/*
 * Declares callbacks for a bubble host: show for an optional event, hide, a vertical offset per
 * page, scroll deltas with an optional tag, and scroll-state changes.
 */
package com.didi.payment.wallet_ui.bubble

import com.didi.payment.wallet_ui.bubble.event.BubbleEvent

interface BubbleViewObserver {
    fun showBubbleView(event: BubbleEvent?)
    fun hideBubbleView()
    fun downOffsetBubble(offsetStartY: Int, offsetY: Int, page: String)
    fun scrollBubbleView(dx: Int, dy: Int, bubbleTag: String = "")
    fun scrollStateChange(isScrolling: Boolean)
}
