/*
 * Keeps the listeners of pages and helpers that follow the app between foreground and background,
 * each under the scope that registered it, and tells them of each change that
 * CustomerActivityManager sees.
 */
package com.didi.soda.customer.app

import java.util.concurrent.CopyOnWriteArrayList

object ForegroundManager {

    private class Entry(val scope: Any?, val listener: ApplicationForeground)

    private val entries = CopyOnWriteArrayList<Entry>()
    private var lastForegroundTime = 0L
    private var lastBackgroundTime = 0L

    @JvmStatic
    fun register(scope: Any?, listener: ApplicationForeground?) {
        if (listener != null && entries.none { it.listener === listener }) {
            entries.add(Entry(scope, listener))
        }
    }

    @JvmStatic
    fun unregister(scope: Any?, listener: ApplicationForeground?) {
        entries.removeAll { it.listener === listener && it.scope === scope }
    }

    @JvmStatic
    fun onForeground() {
        val now = System.currentTimeMillis()
        entries.forEach { it.listener.onBecomeForeground(now, lastBackgroundTime) }
        lastForegroundTime = now
    }

    @JvmStatic
    fun onBackground() {
        val now = System.currentTimeMillis()
        entries.forEach { it.listener.onBecomeBackground(now, lastForegroundTime) }
        lastBackgroundTime = now
    }
}
