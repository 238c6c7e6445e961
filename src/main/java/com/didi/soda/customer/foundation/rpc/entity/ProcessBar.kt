/*
 * One step of an order's progress row as the server sends it: its kind (cate 1 an icon step,
 * 2 a bar between steps), the step type that picks the icon, and its state (done, ongoing, to
 * come). Each is null when its key is absent.
 */
package com.didi.soda.customer.foundation.rpc.entity

data class ProcessBar(
        val cate: Int? = null,
        val type: Int? = null,
        val state: Int? = null
) : IEntity {
    companion object {
        private const val serialVersionUID: Long = 7340012285570166411L
    }
}
