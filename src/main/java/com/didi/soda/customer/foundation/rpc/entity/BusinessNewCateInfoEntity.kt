/*
 * One list entry: a goods item under JSON key data plus a nullable numeric type.
 */
package com.didi.soda.customer.foundation.rpc.entity

import com.google.gson.annotations.SerializedName

class BusinessNewCateInfoEntity : IEntity {
    @SerializedName("data")
    var goodItem: GoodsItemEntity? = null

    @SerializedName("type")
    var type: Int? = null
}
