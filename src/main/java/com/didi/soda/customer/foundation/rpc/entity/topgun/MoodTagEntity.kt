/*
 * Wraps a single nullable image URL string that stays null until assigned.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class MoodTagEntity : IEntity {

    var imgUrl: String? = null

    companion object {
        private const val serialVersionUID = -3172105062290071218L
    }

}
