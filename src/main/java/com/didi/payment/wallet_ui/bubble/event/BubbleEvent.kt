package com.didi.payment.wallet_ui.bubble.event

/**
 * The event that asks a BubbleViewObserver to show its bubble.
 */
class BubbleEvent
