package com.didi.payment.base.event.home

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Hands each wallet event, a string key such as "wallet_home_update", to every registered
 * [WalletEvent] listener, in the order they registered.
 */
object WalletEventManager {

    private val listeners = CopyOnWriteArraySet<WalletEvent>()

    @JvmStatic
    fun registerWalletEvent(listener: WalletEvent) {
        listeners.add(listener)
    }

    @JvmStatic
    fun postWalletEvent(key: String) {
        listeners.forEach { it.onWalletEvent(key) }
    }
}
