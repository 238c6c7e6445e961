/*
 * Holds one button's label text and action string, both empty by default rather than null.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class BtnItem : IEntity {

    var desc: String = ""
    var action: String = ""

    companion object {
        private const val serialVersionUID = -3326145753137606206L
    }
}
