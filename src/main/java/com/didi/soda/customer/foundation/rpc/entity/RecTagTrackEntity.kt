/*
 * Tracking values for a recommended tag; Gson fills each field from its primary key or its
 * alternate key, so JSON using either naming parses.
 */
package com.didi.soda.customer.foundation.rpc.entity

import com.google.gson.annotations.SerializedName

class RecTagTrackEntity : IEntity {

    /** 推荐标签类型 */
    @SerializedName(value = "type",alternate = ["recLabelType"])
    var recLabelType = ""

    /** 标签变量值 */
    @SerializedName(value = "value",alternate = ["labelVarNum"])
    var labelVarNum = ""

    companion object {
        private const val serialVersionUID = -2433134223332170302L
    }

}
