/*
 * Nullable data holder for a map service action: page id, map view id, view type and free-form
 * params.
 */
package com.didi.soda.customer.map

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class UniMapServiceActionModel : IEntity {
    var pageId: String? = null

    var mapViewId: String? = null

    var viewType: String? = null

    var params: Map<String, Any>? = null

    companion object {
        private const val serialVersionUID: Long = 7663842946699339191L
    }
}
