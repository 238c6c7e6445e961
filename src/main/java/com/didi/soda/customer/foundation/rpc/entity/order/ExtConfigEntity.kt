/*
 * Wraps one nullable integer that starts at 0 rather than null.
 */
package com.didi.soda.customer.foundation.rpc.entity.order

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class ExtConfigEntity : IEntity {

    var brNewFeedStyleABTest: Int? = 0

    companion object {
        private const val serialVersionUID = 2061344985590235379L
    }
}
