/*
 * Holds the Gson-parsed call list: the offered call methods and an optional VoIP button, each null
 * when absent.
 */
package com.didichuxing.comp.telecom.core.request.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CallList : Serializable {

    /**
     * 通话方式列表
     */
    @SerializedName("items")
    var items: List<CallMethodItem>? = null

    /**
     * Voip按钮
     */
    @SerializedName("voip_button")
    var voip_button: VoipButton? = null
}
