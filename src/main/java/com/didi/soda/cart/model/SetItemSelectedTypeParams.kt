/*
 * Groups cart and shop ids with an optional selectedType and mduId, both defaulting to null; only
 * revision can be reassigned after construction.
 */
package com.didi.soda.cart.model

import com.didi.soda.customer.foundation.rpc.entity.IEntity

data class SetItemSelectedTypeParams(
        val cartId: String,
        val shopId: String,
        val selectedType: Int? = null,
        val mduId: String? = null,
        var revision: String
) : IEntity
