/*
 * The extra settings that the server sends with a list for its page.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class FeedExtConfigEntity : IEntity {
    companion object {
        private const val serialVersionUID = 1L
    }
}
