/*
 * Order settings data class; voipAbTestRes is 0 when not supplied.
 */
package com.didi.soda.customer.foundation.rpc.entity

data class OrderExtConfig(
        val voipAbTestRes: Int = 0
) : IEntity {
    companion object {
        private const val serialVersionUID = -9158488874996719987L
    }
}
