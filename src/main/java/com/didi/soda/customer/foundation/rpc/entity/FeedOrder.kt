/*
 * An ongoing order as the order feed shows it: its progress steps, the pick-up meal code and the
 * delivery time promise. Each is null when its key is absent.
 */
package com.didi.soda.customer.foundation.rpc.entity

data class FeedOrder(
        val scheduleList: List<ProcessBar>? = null,
        val mealCode: String? = null,
        val timePromise: TimePromise? = null
) : IEntity {
    companion object {
        private const val serialVersionUID: Long = 5179623406123381097L
    }
}
