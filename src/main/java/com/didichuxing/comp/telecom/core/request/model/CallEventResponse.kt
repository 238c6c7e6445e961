package com.didichuxing.comp.telecom.core.request.model

import com.google.gson.annotations.SerializedName

/**
 * 通话事件通知返回数据类
 * @param errmsg 错误信息
 * @param errno 错误码
 */
data class CallEventResponse(
    @SerializedName("errmsg")
    var errmsg: String?,
    @SerializedName("errno")
    var errno: Int?,
)
