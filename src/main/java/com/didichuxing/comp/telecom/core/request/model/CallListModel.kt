/*
 * Extends VoipCallModel with the "call_list" payload that CallListResponse carries in its data
 * field.
 */
package com.didichuxing.comp.telecom.core.request.model

import com.didichuxing.comp.telecom.core.voip.VoipCallModel
import com.google.gson.annotations.SerializedName

/**
 * 获取通话方式接口返回model类
 */
class CallListModel : VoipCallModel() {

    @SerializedName("call_list")
    var callList: CallList? = null
}
