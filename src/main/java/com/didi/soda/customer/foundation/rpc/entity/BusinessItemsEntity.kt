/*
 * Wraps a nullable list of category entries, read from JSON key compList and null when absent.
 */
package com.didi.soda.customer.foundation.rpc.entity

import com.google.gson.annotations.SerializedName

class BusinessItemsEntity : IEntity {
    @SerializedName("compList")
    var compList: List<BusinessNewCateInfoEntity>? = null

    companion object {
        private const val serialVersionUID = -7032394457186392807L
    }
}
