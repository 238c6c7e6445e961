/*
 * The orders the app follows: the ids of the user's orders still under way (status below 600),
 * as the order list last reported them.
 */
package com.didi.soda.order.manager

class OrderService {

    var activeOrderIds: List<String> = emptyList()
        private set

    /** ids: the order ids joined with commas. */
    fun syncOrderIds(ids: String) {
        activeOrderIds = ids.split(",").filter { it.isNotEmpty() }
    }
}
