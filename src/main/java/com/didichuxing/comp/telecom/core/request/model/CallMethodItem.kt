/*
 * Describes one call method from the server: display texts, a numeric type matching TYPE_VOIP or
 * TYPE_PHONE, and an enable flag that is private and read only through isEnable().
 */
package com.didichuxing.comp.telecom.core.request.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CallMethodItem : Serializable {

    companion object{
        /**
         * voip
         */
        const val TYPE_VOIP = 1

        /**
         * 手机拨号
         */
        const val TYPE_PHONE = 2
    }

    /**
     * 标题
     */
    @SerializedName("title")
    var title: String? = null

    /**
     * 子标题
     */
    @SerializedName("subtitle")
    var subtitle: String? = null

    /**
     * 类型：1 voip；2 手机拨号
     */
    @SerializedName("type")
    var type: Int? = null

    /**
     * 是否可用：0 不可用（不展示）；1 可用
     */
    @SerializedName("enable")
    private var enable: Int? = null

    /**
     * 不可用原因
     */
    @SerializedName("reason")
    var reason: String? = null

    /**
     * Only an enable of exactly 1 counts as available; null, 0 or any other value returns false,
     * so an item without the field counts as unavailable.
     */
    fun isEnable(): Boolean {
        if (enable != null && enable == 1)
            return true

        return false
    }
}
