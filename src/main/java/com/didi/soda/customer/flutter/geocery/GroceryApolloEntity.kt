/*
 * Carries two nullable, mutable path strings and implements IEntity.
 */
package com.didi.soda.customer.flutter.geocery

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class GroceryApolloEntity : IEntity {
    var pathSegment: String? = ""
    var pathToFlutter: String? = ""
}
