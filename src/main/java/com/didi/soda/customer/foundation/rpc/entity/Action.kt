/*
 * Serializable entity pairing a display text with an action string, both starting empty.
 */
package com.didi.soda.customer.foundation.rpc.entity

class Action : IEntity {

    var desc = ""

    var action = ""

    companion object {
        private const val serialVersionUID = 7561665707821617380L
    }
}
