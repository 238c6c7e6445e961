package com.didi.payment.base.sign.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Common part of every channel-sign reply: errno 0 is success, errmsg says why not.
 */
open class ChannelSignBaseResp : Serializable {

    @SerializedName("errno")
    var errNo: Int = 0

    @SerializedName("errmsg")
    var errMsg: String = ""
}
