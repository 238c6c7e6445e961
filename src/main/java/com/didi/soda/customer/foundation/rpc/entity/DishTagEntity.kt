/*
 * Gson-mapped dish tag; each field binds to the JSON key of the same name, and a key absent from
 * the JSON leaves the default 0 or empty string.
 */
package com.didi.soda.customer.foundation.rpc.entity

import com.google.gson.annotations.SerializedName

/**
 *
 *         Disc:商品标签
 */
class DishTagEntity : IEntity {

    /** 标签样式类型 */
    @SerializedName("type")
    var type = 0

    /** 标签值 */
    @SerializedName("value")
    var value = ""

    /** 标签内容 */
    @SerializedName("content")
    var content = ""

    /** 标签图标 */
    @SerializedName("iconFont")
    var iconFont = ""

    companion object {
        private const val serialVersionUID = -2418134223332150302L
    }
}
