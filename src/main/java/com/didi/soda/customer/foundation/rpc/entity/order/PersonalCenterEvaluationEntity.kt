/*
 * Mutable holder for an evaluation entry's title, content, level and link strings, each null until
 * assigned.
 */
package com.didi.soda.customer.foundation.rpc.entity.order

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class PersonalCenterEvaluationEntity : IEntity {

    companion object {
        private const val serialVersionUID: Long = 6060089576082304354L
    }

    var title: String? = null

    var content: String? = null

    var level: String? = null

    var link: String? = null
}
