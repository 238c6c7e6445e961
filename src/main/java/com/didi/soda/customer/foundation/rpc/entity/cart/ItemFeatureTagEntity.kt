/*
 * Carries four optional tag fields, all null until set, so every reader must null-check each one.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class ItemFeatureTagEntity : IEntity {

    var type: Int? = null
    var value: String? = null
    var content: String? = null
    var iconFont: String? = null

    companion object {
        private const val serialVersionUID = -5433770353494666219L
    }
}
