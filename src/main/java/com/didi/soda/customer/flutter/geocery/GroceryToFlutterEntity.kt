/*
 * A serializable entity that pairs a path segment with the Flutter path it maps to; both fields
 * start as empty strings.
 */
package com.didi.soda.customer.flutter.geocery

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class GroceryToFlutterEntity : IEntity {
    companion object {
        private const val serialVersionUID = 3873124721324715740L
    }

    var pathSegment: String? = ""

    var pathToFlutter: String? = ""
}
