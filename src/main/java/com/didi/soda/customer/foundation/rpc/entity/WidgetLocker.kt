/*
 * What the lock-screen card of an ongoing order shows: its style (styleType), title, content and
 * description, left and right icons, the link a tap opens, the pick-up meal code, the delivery
 * time promise and the progress steps. Each is null when its key is absent.
 */
package com.didi.soda.customer.foundation.rpc.entity

data class WidgetLocker(
        val styleType: Int? = null,
        val title: String? = null,
        val content: String? = null,
        val desc: String? = null,
        val leftIcon: String? = null,
        val rightIcon: String? = null,
        val linkUrl: String? = null,
        val mealCode: String? = null,
        val timePromise: TimePromise? = null,
        val scheduleList: List<ProcessBar?>? = null
) : IEntity {
    companion object {
        private const val serialVersionUID: Long = -2216457061330148723L
    }
}
