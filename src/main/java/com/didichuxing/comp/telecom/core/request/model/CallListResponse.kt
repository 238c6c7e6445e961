package com.didichuxing.comp.telecom.core.request.model

import com.google.gson.annotations.SerializedName

/**
 * 获取通话方式接口返回数据类
 * @param errmsg 错误信息
 * @param errno 错误码
 */
data class CallListResponse(
    @SerializedName("data")
    var data: CallListModel?,
    @SerializedName("errmsg")
    var errmsg: String?,
    @SerializedName("errno")
    var errno: Int?,
)
