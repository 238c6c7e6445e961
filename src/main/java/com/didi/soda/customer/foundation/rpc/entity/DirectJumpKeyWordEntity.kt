/*
 * Maps a search keyword to a target URL, valid within a start–end window stored as numeric
 * strings.
 */
package com.didi.soda.customer.foundation.rpc.entity

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField
import kotlin.text.toLongOrNull

class DirectJumpKeyWordEntity : IEntity {

    /**
     * 关键字
     */
    @SerializedName("keyword")
    @JvmField
    var keyword: String? = null

    /**
     * 跳转目标URL
     */
    @SerializedName("targetUrl")
    @JvmField
    var targetUrl: String? = null

    /**
     * 开始时间
     */
    @SerializedName("start")
    @JvmField
    var start: String? = null

    /**
     * 结束时间
     */
    @SerializedName("end")
    @JvmField
    var end: String? = null

    companion object {
        private const val serialVersionUID = 1856447010774113384L
    }

    /**
     * 检查当前时间是否在关键词的有效时间段内
     */
    fun isTimeValidate(currentTimeStamp: Long): Boolean {
        // Null or unparsable bounds become 0, so a missing end rejects every positive timestamp;
        // with start "100" and end "200", timestamps 100 through 200 inclusive pass.
        return (currentTimeStamp >= (start?.toLongOrNull()
            ?: 0L) && currentTimeStamp <= (end?.toLongOrNull() ?: 0L))
    }
}
