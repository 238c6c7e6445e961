/*
 * One ongoing order as the lock screen shows it: its status (600 delivered), its shop, its card
 * in the order feed and its lock-screen card. Each object is null when its key is absent.
 */
package com.didi.soda.customer.foundation.rpc.entity

data class OrderData(
        val status: Int = 0,
        val shopInfo: BusinessInfoEntity? = null,
        val feedOrder: FeedOrder? = null,
        val widgetLocker: WidgetLocker? = null
) : IEntity {
    companion object {
        private const val serialVersionUID: Long = -6629740171570523818L
    }
}
