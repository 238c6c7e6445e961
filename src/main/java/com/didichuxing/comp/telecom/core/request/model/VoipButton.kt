/*
 * Describes the VoIP button parsed from "voip_button"; unlike CallMethodItem, its enable flag is a
 * public raw Int, so callers compare it to 1 themselves.
 */
package com.didichuxing.comp.telecom.core.request.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VoipButton : Serializable {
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
     * 是否可用：0不可用 1可用
     */
    @SerializedName("enable")
    var enable: Int? = null

    /**
     * 不可用原因
     */
    @SerializedName("reason")
    var reason: String? = null

}
